/*
 * Holds one article entry for a list; the constructor sets every value and there are no setters.
 */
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

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    public int getId() {
        return id;
    }
}
