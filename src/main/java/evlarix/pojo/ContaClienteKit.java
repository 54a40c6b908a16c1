package evlarix.pojo;

public class ContaClienteKit {
}
