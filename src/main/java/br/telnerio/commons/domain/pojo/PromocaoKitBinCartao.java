/*
 * Holds one card BIN text for a promotion kit, with links to the kit and the promotion, an order
 * number and an int type. PromocaoKit keeps these in its binCartao list, which addBin fills.
 */
package br.telnerio.commons.domain.pojo;

public class PromocaoKitBinCartao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String binCartao;
    private Long idPromocaoKit;
    private Long idPromocao;
    /**
     * sequencia and tipo are primitives and read 0 until set.
     */
    private int sequencia;
    private int tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getBinCartao() {
        return binCartao;
    }

    public void setBinCartao(String valor) {
        binCartao = valor;
    }

    public void setIdPromocaoKit(Long valor) {
        idPromocaoKit = valor;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int valor) {
        tipo = valor;
    }
}
