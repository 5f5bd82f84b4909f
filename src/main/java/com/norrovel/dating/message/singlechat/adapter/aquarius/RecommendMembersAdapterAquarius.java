package com.norrovel.dating.message.singlechat.adapter.aquarius;

public class RecommendMembersAdapterAquarius  {
}
