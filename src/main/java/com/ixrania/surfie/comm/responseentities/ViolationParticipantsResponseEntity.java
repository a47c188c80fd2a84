package com.ixrania.surfie.comm.responseentities;

/**
 * Who wrote a social message and to whom.
 */
public class ViolationParticipantsResponseEntity {

    private Participant from;
    /**
     * One sender and any number of receivers; getTo returns this array itself and can be null.
     */
    private Participant[] to;

    public Participant getFrom() {
        return from;
    }

    public Participant[] getTo() {
        return to;
    }

    /**
     * A person in a conversation: the title says how the child knows them (e.g. "Friend").
     */
    public static class Participant {
        /**
         * A static nested class, so it is built without an enclosing
         * ViolationParticipantsResponseEntity.
         */
        private String image;
        private String name;
        private String title;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }
    }
}
