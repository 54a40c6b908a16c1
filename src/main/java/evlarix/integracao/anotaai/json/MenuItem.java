package evlarix.integracao.anotaai.json;

import com.fasterxml.jackson.annotation.JsonAlias;

// Item do cardápio da loja na plataforma; o código externo é o código do produto no PDV
public class MenuItem {

    @JsonAlias("_id")
    private String id;
    private String name;
    private String externalId;
    private String category;
    private Double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
