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

    public void setComandLogoOne(String comandLogoOne) {
        this.comandLogoOne = comandLogoOne;
    }

    public String getComandLogoTwo() {
        return comandLogoTwo;
    }

    public void setComandLogoTwo(String comandLogoTwo) {
        this.comandLogoTwo = comandLogoTwo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLiga() {
        return liga;
    }

    public void setLiga(String liga) {
        this.liga = liga;
    }
}
