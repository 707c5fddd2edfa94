/*
 * Mutable contact record with public fields; isChecked starts false and the strings start null.
 */
package com.org.adscash.pojo;

public class Contact {
    public String contact_name;
    public String contact_number;
    public boolean isChecked = false;
    public String photoUri;
    public String email;
}
