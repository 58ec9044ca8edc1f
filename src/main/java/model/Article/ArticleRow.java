package model.Article;

public class ArticleRow {
    String title;
    String subTitle;
    String image;
    int isTeam;
    int id;

    public ArticleRow(String title, String subTitle, String image, int isTeam, int id) {
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.isTeam = isTeam;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsTeam() {
        return isTeam;
    }

    public void setIsTeam(int isTeam) {
        this.isTeam = isTeam;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
