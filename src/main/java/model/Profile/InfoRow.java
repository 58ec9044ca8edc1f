/*
 * Holds a title and a value, both set once by the constructor and read back through two getters.
 */
package model.Profile;

public class InfoRow {
    String title;
    String value;

    public InfoRow(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
