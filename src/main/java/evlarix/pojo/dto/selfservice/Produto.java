package evlarix.pojo.dto.selfservice;

public class Produto {
}
