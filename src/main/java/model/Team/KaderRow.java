package model.Team;

public class KaderRow {
    String logo;
    String photo;
    String number;
    String name;
    String birthday;
    String height;
    String sponsor;
    String internationals;
    String inTeam;
    String nationality;

    public KaderRow(String logo, String photo, String number, String name, String birthday) {
        this.logo = logo;
        this.photo = photo;
        this.number = number;
        this.name = name;
        this.birthday = birthday;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getInternationals() {
        return internationals;
    }

    public void setInternationals(String internationals) {
        this.internationals = internationals;
    }

    public String getInTeam() {
        return inTeam;
    }

    public void setInTeam(String inTeam) {
        this.inTeam = inTeam;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
