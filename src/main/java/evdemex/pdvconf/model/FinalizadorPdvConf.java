/*
 * Plain holder for one payment method as the PDV configuration sees it: code, name, ECF index,
 * enabled flag and drawer flag, with toString giving the name.
 */
package evdemex.pdvconf.model;

// Finalizador (meio de pagamento) na configuração do PDV
public class FinalizadorPdvConf {

    /**
     * codigo and indiceEcf are Integer and stay null until set, while both booleans default to
     * false.
     */
    private Integer codigo;
    private String nome;
    private Integer indiceEcf;
    private boolean habilitado;
    private boolean gaveta;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getIndiceEcf() {
        return indiceEcf;
    }

    public void setIndiceEcf(Integer indiceEcf) {
        this.indiceEcf = indiceEcf;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public boolean isGaveta() {
        return gaveta;
    }

    public void setGaveta(boolean gaveta) {
        this.gaveta = gaveta;
    }

    @Override
    public String toString() {
        // Returns nome unchanged, so an instance without a name yields null.
        return nome;
    }
}
