/*
 * Converts a price list from either of two domain types into one shape for the app. The PautaPreco
 * pojo constructor copies everything, including the three commission values and the branch list.
 * The regranegocio PautaPreco constructor copies only id, name, percentage and flex flag and
 * derives the code from the id, so commissions and filiais stay null on that path.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.PautaPrecoFilial;

import java.math.BigDecimal;
import java.util.List;

/** Pauta de preco enviada ao aplicativo: a cadastrada (pauta nova) ou uma das pautas fixas do sistema. */
public class PautaREST {

    private Long id;
    private String codigo;
    private String nome;
    private BigDecimal percentual;
    private boolean flex;
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private List<PautaPrecoFilial> filiais;

    public PautaREST() {
    }

    public PautaREST(PautaPreco pauta) {
        this.id = pauta.getId();
        this.codigo = pauta.getCodigo();
        this.nome = pauta.getNome();
        this.percentual = pauta.getPercentualPrecoBase();
        this.flex = pauta.isFlex();
        this.comissao = pauta.getComissao();
        this.comissaoAVista = pauta.getComissaoAVista();
        this.comissaoAPrazo = pauta.getComissaoAPrazo();
        // The branch list is stored as the pauta returns it; no copy is made here.
        this.filiais = pauta.getFiliais();
    }

    public PautaREST(br.telnerio.commons.domain.regranegocio.PautaPreco pauta) {
        this.id = pauta.getId();
        // The code is the id written in decimal, for example id 12 gives "12"; a null id leaves
        // the code null instead of the text "null" that String.valueOf would produce.
        this.codigo = pauta.getId() == null ? null : String.valueOf(pauta.getId());
        this.nome = pauta.getNome();
        this.percentual = pauta.getPercentual();
        this.flex = pauta.isPodeSerFlex();
    }

    public Long getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public boolean isFlex() {
        return flex;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public List<PautaPrecoFilial> getFiliais() {
        return filiais;
    }

    public void setFiliais(List<PautaPrecoFilial> filiais) {
        this.filiais = filiais;
    }
}
