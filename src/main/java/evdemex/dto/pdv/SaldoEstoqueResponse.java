package evdemex.dto.pdv;

public class SaldoEstoqueResponse {
}
