/*
 * Holds what a contact lookup found for a phone number: contact id, display name, stored number, a
 * match flag and the contact photo as a Bitmap. The id and number have setters but are read only
 * by toString.
 */
package app.callscreen.util;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CallPhoneInfo implements Serializable {
        private String id;
        private String name;
        private String phoneNum;
        /**
         * Set true by findContactByNumber when a stored number contains the searched one.
         */
        private boolean matched;
        private Bitmap phoneIcon;


        public String getName() {
            return name;
        }

        public void setPhoneIcon(Bitmap phoneIcon) {
            this.phoneIcon = phoneIcon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMatched(boolean matched) {
            this.matched = matched;
        }

        public Bitmap getPhoneIcon() {
            return phoneIcon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoneNum(String phoneNumber) {
            this.phoneNum = phoneNumber;
        }

        public boolean isMatched() {
            return this.matched;
        }

    /**
     * The text leaves out matched.
     */
    @Override
    public String toString() {
        return "CallPhoneInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", phoneIcon=" + phoneIcon +
                '}';
    }
}
