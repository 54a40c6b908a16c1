/*
 * One row of a CST conversion table: a source code cstDe mapped to a target cstPara, both kept as
 * Strings so leading zeros survive (for example "00" stays two characters).
 */
package br.telnerio.commons.domain.pojo;

public class TabelaConversaoCst extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cstPara;
    private String cstDe;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCstPara() {
        return cstPara;
    }

    public String getCstDe() {
        return cstDe;
    }

    public void setCstPara(String valor) {
        cstPara = valor;
    }

    public void setCstDe(String valor) {
        cstDe = valor;
    }
}
