/*
 * Plain holder for one quote, its author and its category; each field starts null and its getter
 * returns the last value set.
 */
package co.beltatro.picassoimagecreator.util;

public class Quotation {

    private String Author;
    private String Category;
    private String Quote;

    public String getAuthor() {
        return Author;
    }

    public String getCategory() {
        return Category;
    }

    public String getQuote() {
        return Quote;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setQuote(String quote) {
        Quote = quote;
    }
}
