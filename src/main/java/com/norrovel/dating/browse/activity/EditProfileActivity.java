package com.norrovel.dating.browse.activity;

import com.norrovel.dating.browse.activity.virgo.EditProfileActivityVirgo;

/**
 * Edits the match preferences (seeking and age range) that the nearby list's empty-result card
 * offers to change. The Virgo editor does that whole job, so this names it for the
 * browse package.
 */
public class EditProfileActivity extends EditProfileActivityVirgo {
}
