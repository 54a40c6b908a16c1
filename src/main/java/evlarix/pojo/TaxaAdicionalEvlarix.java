package evlarix.pojo;

public class TaxaAdicionalEvlarix {
}
