/*
 * Holds the four strings of one pager entry; they are set once in the constructor and only read
 * afterwards through the getters.
 */
package model.Main;

public class PagerRowItem {
    String comandLogoOne;
    String comandLogoTwo;
    String account;
    String liga;

    public PagerRowItem(String comandLogoOne, String comandLogoTwo, String account, String liga) {
        this.comandLogoOne = comandLogoOne;
        this.comandLogoTwo = comandLogoTwo;
        this.account = account;
        this.liga = liga;
    }

    public String getComandLogoOne() {
        return comandLogoOne;
    }

    public String getComandLogoTwo() {
        return comandLogoTwo;
    }

    public String getAccount() {
        return account;
    }

    public String getLiga() {
        return liga;
    }
}
