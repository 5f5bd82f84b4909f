/*
 * Models a question comparison between two profiles. profile_info pairs a target and a me profile
 * summary, and res lists one ResBean per question with its answer choices and the answer ids
 * chosen. All nested types are plain data holders with getters and setters and no validation, so
 * nulls and malformed numbers pass through untouched. TargetBean and MeBean carry nearly the same
 * fields, and their pictures use two separate but identically shaped classes, PictureBean and
 * PictureBeanX. Values such as age, numberofpictures and qorder are kept as Strings and must be
 * parsed by whoever needs them as numbers.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * Adds profile_info and res to what BaseBean already carries; both start null and are replaced
 * wholesale by their setters.
 */
public class QuestionCompareBean extends BaseBean {

    /**
     * Null until set; getProfile_info().getTarget() and getMe() then each need their own null
     * check, since nothing here fills them in.
     */
    private ProfileInfoBean profile_info;
    /**
     * The getter returns the stored list itself, not a copy, so adding or removing through it
     * changes this bean; it is null, not empty, when never set.
     */
    private List<ResBean> res;

    public ProfileInfoBean getProfile_info() {
        return profile_info;
    }

    public void setProfile_info(ProfileInfoBean profile_info) {
        this.profile_info = profile_info;
    }

    public List<ResBean> getRes() {
        return res;
    }

    public void setRes(List<ResBean> res) {
        this.res = res;
    }

    /**
     * Static nested, so it is created without an outer QuestionCompareBean instance. It declares
     * neither a superclass nor Serializable, and the same is true of every nested class here.
     */
    public static class ProfileInfoBean {

        private TargetBean target;
        private MeBean me;

        public TargetBean getTarget() {
            return target;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public MeBean getMe() {
            return me;
        }

        public void setMe(MeBean me) {
            this.me = me;
        }

        /**
         * Matches MeBean field for field, except that city is an Object here and picture is a
         * PictureBean rather than a PictureBeanX.
         */
        public static class TargetBean {

            /**
             * active is a String and active_normal an int; the two are stored separately and
             * nothing here keeps them in step.
             */
            private String active;
            private String state;
            /**
             * isGuest is an int here, while UserProfileStatusBean keeps a String isGuest. This and
             * the other int flags here (is_profile_hidden, isFavorited, active_normal and
             * isWinked) read 0 until set.
             */
            private int isGuest;
            private int is_profile_hidden;
            private String usr_id;
            private int isFavorited;
            private PictureBean picture;
            /**
             * age and numberofpictures are Strings, so arithmetic needs Integer.parseInt, which
             * throws NumberFormatException on null or non-numeric text such as "" or "n/a".
             */
            private String age;
            private String numberofpictures;
            /**
             * Typed Object, so any value is kept as given. Check its type with instanceof before
             * casting, because MeBean types the same field as String and a cast to String fails on
             * anything else.
             */
            private Object city;
            private String membership;
            private String r_state_id;
            private String gender;
            private String country;
            private String r_country;
            private int active_normal;
            private int isWinked;
            private String username;

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getR_state_id() {
                return r_state_id;
            }

            public void setR_state_id(String r_state_id) {
                this.r_state_id = r_state_id;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getNumberofpictures() {
                return numberofpictures;
            }

            public void setNumberofpictures(String numberofpictures) {
                this.numberofpictures = numberofpictures;
            }

            public Object getCity() {
                return city;
            }

            public void setCity(Object city) {
                this.city = city;
            }

            public String getMembership() {
                return membership;
            }

            public void setMembership(String membership) {
                this.membership = membership;
            }

            public PictureBean getPicture() {
                return picture;
            }

            public void setPicture(PictureBean picture) {
                this.picture = picture;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getR_country() {
                return r_country;
            }

            public void setR_country(String r_country) {
                this.r_country = r_country;
            }

            public String getActive() {
                return active;
            }

            public void setActive(String active) {
                this.active = active;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsr_id() {
                return usr_id;
            }

            public void setUsr_id(String usr_id) {
                this.usr_id = usr_id;
            }


            /**
             * isWinked and isFavorited are ints on both TargetBean and MeBean, whereas
             * UserProfileStatusBean stores isWinked as a String.
             */
            public int getIsWinked() {
                return isWinked;
            }

            public void setIsWinked(int isWinked) {
                this.isWinked = isWinked;
            }

            public int getActive_normal() {
                return active_normal;
            }

            public void setActive_normal(int active_normal) {
                this.active_normal = active_normal;
            }

            public int getIsGuest() {
                return isGuest;
            }

            public void setIsGuest(int isGuest) {
                this.isGuest = isGuest;
            }


            public int getIs_profile_hidden() {
                return is_profile_hidden;
            }

            public void setIs_profile_hidden(int is_profile_hidden) {
                this.is_profile_hidden = is_profile_hidden;
            }


            public int getIsFavorited() {
                return isFavorited;
            }

            public void setIsFavorited(int isFavorited) {
                this.isFavorited = isFavorited;
            }


            /**
             * Shaped exactly like MeBean.PictureBeanX but a distinct class, so neither can be
             * assigned to the other; code that treats both sides alike must read or copy the
             * fields one by one.
             */
            public static class PictureBean {

                /**
                 * All String fields here are stored unchecked; about is the only non-String field.
                 */
                private String picture;
                private String item_id;
                private String ix;
                private String iy;
                private String icon;
                /**
                 * Typed Object like TargetBean.city, so callers must check the actual type before
                 * using it.
                 */
                private Object about;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIy() {
                    return iy;
                }

                public void setIy(String iy) {
                    this.iy = iy;
                }


                public Object getAbout() {
                    return about;
                }

                public void setAbout(Object about) {
                    this.about = about;
                }

                public String getIx() {
                    return ix;
                }

                public void setIx(String ix) {
                    this.ix = ix;
                }

                public String getItem_id() {
                    return item_id;
                }

                public void setItem_id(String item_id) {
                    this.item_id = item_id;
                }

                public String getPicture() {
                    return picture;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }


            }


        }

        /**
         * Mirrors TargetBean except that city is a String and picture is a PictureBeanX; its
         * fields appear in a different order, which has no effect on the accessors.
         */
        public static class MeBean {

            private String active;
            private String state;
            private int isGuest;
            private int is_profile_hidden;
            private String usr_id;
            private PictureBeanX picture;
            private String age;

            private String numberofpictures;
            private int isWinked;
            /**
             * A String here while TargetBean.city is an Object, so code reading both sides must
             * handle the target's value by its actual type.
             */
            private String city;
            private String membership;
            private String r_state_id;
            private String gender;
            private String country;
            private String r_country;
            private int active_normal;
            private int isFavorited;
            private String username;


            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getR_state_id() {
                return r_state_id;
            }

            public void setR_state_id(String r_state_id) {
                this.r_state_id = r_state_id;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getNumberofpictures() {
                return numberofpictures;
            }

            public void setNumberofpictures(String numberofpictures) {
                this.numberofpictures = numberofpictures;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getMembership() {
                return membership;
            }

            public void setMembership(String membership) {
                this.membership = membership;
            }

            public PictureBeanX getPicture() {
                return picture;
            }

            public void setPicture(PictureBeanX picture) {
                this.picture = picture;
            }


            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getR_country() {
                return r_country;
            }

            public void setR_country(String r_country) {
                this.r_country = r_country;
            }

            public String getActive() {
                return active;
            }

            public void setActive(String active) {
                this.active = active;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsr_id() {
                return usr_id;
            }

            public void setUsr_id(String usr_id) {
                this.usr_id = usr_id;
            }


            public int getIsWinked() {
                return isWinked;
            }

            public void setIsWinked(int isWinked) {
                this.isWinked = isWinked;
            }


            public int getActive_normal() {
                return active_normal;
            }

            public void setActive_normal(int active_normal) {
                this.active_normal = active_normal;
            }

            public int getIsGuest() {
                return isGuest;
            }

            public void setIsGuest(int isGuest) {
                this.isGuest = isGuest;
            }


            public int getIs_profile_hidden() {
                return is_profile_hidden;
            }

            public void setIs_profile_hidden(int is_profile_hidden) {
                this.is_profile_hidden = is_profile_hidden;
            }


            public int getIsFavorited() {
                return isFavorited;
            }

            public void setIsFavorited(int isFavorited) {
                this.isFavorited = isFavorited;
            }


            /**
             * Same fields and behavior as TargetBean.PictureBean, kept as a separate type;
             * changing one class does not change the other.
             */
            public static class PictureBeanX {

                private String picture;
                private String item_id;
                private String ix;
                private String iy;
                private String icon;
                /**
                 * about is an Object here too, so its type must be checked before use.
                 */
                private Object about;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIy() {
                    return iy;
                }

                public void setIy(String iy) {
                    this.iy = iy;
                }


                public Object getAbout() {
                    return about;
                }

                public void setAbout(Object about) {
                    this.about = about;
                }

                public String getIx() {
                    return ix;
                }

                public void setIx(String ix) {
                    this.ix = ix;
                }

                public String getItem_id() {
                    return item_id;
                }

                public void setItem_id(String item_id) {
                    this.item_id = item_id;
                }

                public String getPicture() {
                    return picture;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }


            }


        }
    }

    /**
     * One compared question: its text, qorder and question_id, the list of choices, two selected
     * answer ids, and a gender and picture icon for each side. Nothing here links the ids to the
     * choices, so matching them means comparing against AnswersBean.answer_id by String equality.
     */
    public static class ResBean {

        private String question;
        /**
         * qorder is a String, unlike AnswersBean's int aorder, so sorting on it as text puts "10"
         * before "9"; parse it first to order questions numerically.
         */
        private String qorder;
        private String question_id;
        /**
         * selectedAnswerId and mySelectedAnswerId are independent Strings; either may be null, and
         * neither is checked to match any answer_id in answers.
         */
        private String selectedAnswerId;
        private String mySelectedAnswerId;
        /**
         * Kept as a String with no format enforced, so any date parsing and its failures belong to
         * the reader.
         */
        private String lastAnswerDate;
        /**
         * mGender and mPictureIcon are exposed as getGender/setGender and
         * getPictureIcon/setPictureIcon, dropping the m prefix, while targetGender and
         * targetPictureIcon keep their own names in their accessors.
         */
        private String mGender;
        private String mPictureIcon;
        private String targetGender;
        private String targetPictureIcon;
        private List<AnswersBean> answers;

        public String getTargetPictureIcon() {
            return targetPictureIcon;
        }

        /**
         * The target-side icon and gender are set separately from the m-prefixed pair; setting one
         * side never touches the other.
         */
        public void setTargetPictureIcon(String targetPictureIcon) {
            this.targetPictureIcon = targetPictureIcon;
        }

        public String getTargetGender() {
            return targetGender;
        }

        public void setTargetGender(String targetGender) {
            this.targetGender = targetGender;
        }

        public String getPictureIcon() {
            return mPictureIcon;
        }

        public void setPictureIcon(String mPictureIcon) {
            this.mPictureIcon = mPictureIcon;
        }

        public String getGender() {
            return mGender;
        }

        public void setGender(String mGender) {
            this.mGender = mGender;
        }


        public String getLastAnswerDate() {
            return lastAnswerDate;
        }

        public void setLastAnswerDate(String lastAnswerDate) {
            this.lastAnswerDate = lastAnswerDate;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQorder() {
            return qorder;
        }

        public void setQorder(String qorder) {
            this.qorder = qorder;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getSelectedAnswerId() {
            return selectedAnswerId;
        }

        public void setSelectedAnswerId(String selectedAnswerId) {
            this.selectedAnswerId = selectedAnswerId;
        }

        public String getMySelectedAnswerId() {
            return mySelectedAnswerId;
        }

        public void setMySelectedAnswerId(String mySelectedAnswerId) {
            this.mySelectedAnswerId = mySelectedAnswerId;
        }


        /**
         * Returns the stored list itself; it is null, not empty, until setAnswers runs, so loop
         * over it only after a null check.
         */
        public List<AnswersBean> getAnswers() {
            return answers;
        }

        /**
         * Stores the given list reference as is, so later changes the caller makes to that list
         * show up here.
         */
        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

    }
}
