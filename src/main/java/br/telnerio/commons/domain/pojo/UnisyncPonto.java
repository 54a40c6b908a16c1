/*
 * Keeps a host, a porta, a nome, an idFilial and a ponto number for one UnisyncPonto entry, plus
 * its id. Each accessor passes its value straight through.
 */
package br.telnerio.commons.domain.pojo;

public class UnisyncPonto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String host;
    /**
     * This is an Integer, so it may be null, and no range check is made: a value outside 0 to
     * 65535 is stored as given.
     */
    private Integer porta;
    private String nome;
    private Long idFilial;
    private Integer ponto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String valor) {
        host = valor;
    }

    public Integer getPorta() {
        return porta;
    }

    public void setPorta(Integer valor) {
        porta = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Integer getPonto() {
        return ponto;
    }

    public void setPonto(Integer valor) {
        ponto = valor;
    }
}
