/*
 * Stores a saved form view for a table and a profile, with its fields held in a BDTransient list.
 * getCampoVisaoCadastro looks a field up by its id in that list.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class VisaoCadastro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean atual;
    private String descricao;
    private String tabela;
    private String alias;
    @BDTransient
    private List<CampoVisaoCadastro> campos;
    private Long idPerfil;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setAtual(boolean valor) {
        atual = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTabela(String valor) {
        tabela = valor;
    }

    public void setAlias(String valor) {
        alias = valor;
    }

    public List<CampoVisaoCadastro> getCampos() {
        return campos;
    }

    public void setCampos(List<CampoVisaoCadastro> valor) {
        campos = valor;
    }

    public void setIdPerfil(Long valor) {
        idPerfil = valor;
    }

    /**
     * Returns null when the list or idCampo is null or when nothing matches. With duplicate ids,
     * findFirst gives the earliest in list order, so for fields with ids A, B, A a lookup of A
     * returns the first A.
     */
    public CampoVisaoCadastro getCampoVisaoCadastro(String idCampo) {
        if (campos == null || idCampo == null) {
            return null;
        }
        return campos.stream().filter(c -> idCampo.equals(c.getIdCampo())).findFirst().orElse(null);
    }
}
