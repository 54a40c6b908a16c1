/*
 * Carries the settings for changing many products at once: the product ids to touch
 * (listaIdsProdutos) and the values to apply. Those values cover ICMS and PIS/COFINS codes and
 * rates, profit and markup bounds, e-commerce lists, CFOP rows, brand, maker, IBS/CBS
 * classification, sixteen commission rates and nutrition data. It is a plain holder with no logic:
 * every getter returns the stored reference and every setter stores the given one, so a list
 * handed in is shared with the caller, not copied. The list fields carry @BDTransient from the DAO
 * annotations package; the scalar fields do not. Only two of the lists start non-null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.b2c.Tag;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutoAlteracaoEmMassa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This field and the others down to aliquotaCofinsEntrada have getters but no setters in this
     * class, so they hold null until something assigns the private fields directly, such as
     * reflection.
     */
    private Long idBeneficioFiscalNf;
    /**
     * Two separate CstICMS values: situacaoTributaria and tributacaoEspecialNfceSat below can
     * differ, and nothing here ties one to the other.
     */
    private CstICMS situacaoTributaria;
    private Long idBeneficioFiscalOperacao;
    private CstICMS tributacaoEspecialNfceSat;
    /**
     * Minimum and maximum bounds come in pairs, for lucro bruto and for markup. No check here
     * relates a minimum to its maximum, and a null bound stays unset.
     */
    private BigDecimal lucroBrutoMinimo;
    private BigDecimal lucroBrutoMaximo;
    private BigDecimal percentualMarkupMinimo;
    private BigDecimal percentualMarkupMaximo;
    /**
     * Output and input (Entrada) PIS/COFINS each have their own CST and two rates. The Entrada
     * trio below is independent of this one.
     */
    private CstPisCofins cstPisCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private Long idReceitaSemContribuicao;
    private CstPisCofins cstPisCofinsEntrada;
    private BigDecimal aliquotaPisEntrada;
    private BigDecimal aliquotaCofinsEntrada;
    /**
     * Ids of the products the change applies to; starts null. setListaIdsProdutos keeps the
     * caller's list itself, so later edits to that list show here.
     */
    @BDTransient
    private List<Long> listaIdsProdutos;
    @BDTransient
    private List<Tag> tags;
    @BDTransient
    private List listaOutrasCategoriasEcommerce = new ArrayList<>();
    private Long idGrupoShop;
    /**
     * Same pattern as listaOutrasCategoriasEcommerce: a raw list, started empty, whose getter
     * hands out the live list.
     */
    @BDTransient
    private List listaConfiguracaoEcommerce = new ArrayList<>();
    @BDTransient
    private List<ProdutoOpcional> listProdutoOpcional;
    /**
     * Wildcard list: through this type callers can read elements only as Object and cannot add to
     * it. It starts null.
     */
    @BDTransient
    private List<?> atributosShop;
    /**
     * CFOP rows, read beside the two primitive flags incluirOuAlterarCfop and substituirCfop
     * below. Both flags default to false and are independent, so both can be true at once.
     */
    @BDTransient
    private List<ProdutoNaturezaOperacao> cfops;
    private boolean incluirOuAlterarCfop;
    private boolean substituirCfop;
    /**
     * An EnumSimNao object rather than a boolean, so it can also be null, a third state besides
     * the enum's values.
     */
    private EnumSimNao gerarCodigosBarraOuter;
    private Long idMarca;
    private Long idFabricante;
    /**
     * Starts null; the setter stores the given list reference.
     */
    @BDTransient
    private List<ProdutoClassificacaoTributaria> listaClassificacaoTributariaIbsCbs;
    private String tributacao;
    /**
     * Sixteen commission rates, one per pauta 1 to 4 for each of four kinds: plain, AVista, APrazo
     * and Quitacao. Each is a nullable BigDecimal with its own getter and setter, so setting one
     * pauta never touches another.
     */
    private BigDecimal comissaoPauta1;
    private BigDecimal comissaoPauta2;
    private BigDecimal comissaoPauta3;
    private BigDecimal comissaoPauta4;
    private BigDecimal comissaoAVistaPauta1;
    private BigDecimal comissaoAVistaPauta2;
    private BigDecimal comissaoAVistaPauta3;
    private BigDecimal comissaoAVistaPauta4;
    private BigDecimal comissaoAPrazoPauta1;
    private BigDecimal comissaoAPrazoPauta2;
    private BigDecimal comissaoAPrazoPauta3;
    private BigDecimal comissaoAPrazoPauta4;
    private BigDecimal comissaoQuitacaoPauta1;
    private BigDecimal comissaoQuitacaoPauta2;
    private BigDecimal comissaoQuitacaoPauta3;
    private BigDecimal comissaoQuitacaoPauta4;
    /**
     * Nutrition values: valorEnergetico is a BigDecimal while the rest are free Strings, so no
     * unit or number format is enforced. In this class they have setters only.
     */
    private BigDecimal valorEnergetico;
    private String carboidratos;
    private String proteinas;
    private String gordurasSaturadas;
    private String gordurastotais;
    private String gordurasTrans;
    private String fibraalimentar;
    private String sodio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdBeneficioFiscalNf() {
        return idBeneficioFiscalNf;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public Long getIdBeneficioFiscalOperacao() {
        return idBeneficioFiscalOperacao;
    }

    public CstICMS getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public CstPisCofins getCstPisCofinsEntrada() {
        return cstPisCofinsEntrada;
    }

    public BigDecimal getAliquotaPisEntrada() {
        return aliquotaPisEntrada;
    }

    public BigDecimal getAliquotaCofinsEntrada() {
        return aliquotaCofinsEntrada;
    }

    public List<Long> getListaIdsProdutos() {
        return listaIdsProdutos;
    }

    public void setListaIdsProdutos(List<Long> valor) {
        listaIdsProdutos = valor;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> valor) {
        tags = valor;
    }

    public List getListaOutrasCategoriasEcommerce() {
        return listaOutrasCategoriasEcommerce;
    }

    public Long getIdGrupoShop() {
        return idGrupoShop;
    }

    public List getListaConfiguracaoEcommerce() {
        return listaConfiguracaoEcommerce;
    }

    public List<ProdutoOpcional> getListProdutoOpcional() {
        return listProdutoOpcional;
    }

    public void setListProdutoOpcional(List<ProdutoOpcional> valor) {
        listProdutoOpcional = valor;
    }

    public List<?> getAtributosShop() {
        return atributosShop;
    }

    public List<ProdutoNaturezaOperacao> getCfops() {
        return cfops;
    }

    public boolean isIncluirOuAlterarCfop() {
        return incluirOuAlterarCfop;
    }

    public boolean isSubstituirCfop() {
        return substituirCfop;
    }

    public EnumSimNao getGerarCodigosBarraOuter() {
        return gerarCodigosBarraOuter;
    }

    public Long getIdMarca() {
        return idMarca;
    }

    public Long getIdFabricante() {
        return idFabricante;
    }

    public List<ProdutoClassificacaoTributaria> getListaClassificacaoTributariaIbsCbs() {
        return listaClassificacaoTributariaIbsCbs;
    }

    public void setListaClassificacaoTributariaIbsCbs(List<ProdutoClassificacaoTributaria> valor) {
        listaClassificacaoTributariaIbsCbs = valor;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    public BigDecimal getComissaoPauta1() {
        return comissaoPauta1;
    }

    public void setComissaoPauta1(BigDecimal valor) {
        comissaoPauta1 = valor;
    }

    public BigDecimal getComissaoPauta2() {
        return comissaoPauta2;
    }

    public void setComissaoPauta2(BigDecimal valor) {
        comissaoPauta2 = valor;
    }

    public BigDecimal getComissaoPauta3() {
        return comissaoPauta3;
    }

    public void setComissaoPauta3(BigDecimal valor) {
        comissaoPauta3 = valor;
    }

    public BigDecimal getComissaoPauta4() {
        return comissaoPauta4;
    }

    public void setComissaoPauta4(BigDecimal valor) {
        comissaoPauta4 = valor;
    }

    public BigDecimal getComissaoAVistaPauta1() {
        return comissaoAVistaPauta1;
    }

    public void setComissaoAVistaPauta1(BigDecimal valor) {
        comissaoAVistaPauta1 = valor;
    }

    public BigDecimal getComissaoAVistaPauta2() {
        return comissaoAVistaPauta2;
    }

    public void setComissaoAVistaPauta2(BigDecimal valor) {
        comissaoAVistaPauta2 = valor;
    }

    public BigDecimal getComissaoAVistaPauta3() {
        return comissaoAVistaPauta3;
    }

    public void setComissaoAVistaPauta3(BigDecimal valor) {
        comissaoAVistaPauta3 = valor;
    }

    public BigDecimal getComissaoAVistaPauta4() {
        return comissaoAVistaPauta4;
    }

    public void setComissaoAVistaPauta4(BigDecimal valor) {
        comissaoAVistaPauta4 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta1() {
        return comissaoAPrazoPauta1;
    }

    public void setComissaoAPrazoPauta1(BigDecimal valor) {
        comissaoAPrazoPauta1 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta2() {
        return comissaoAPrazoPauta2;
    }

    public void setComissaoAPrazoPauta2(BigDecimal valor) {
        comissaoAPrazoPauta2 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta3() {
        return comissaoAPrazoPauta3;
    }

    public void setComissaoAPrazoPauta3(BigDecimal valor) {
        comissaoAPrazoPauta3 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta4() {
        return comissaoAPrazoPauta4;
    }

    public void setComissaoAPrazoPauta4(BigDecimal valor) {
        comissaoAPrazoPauta4 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta1() {
        return comissaoQuitacaoPauta1;
    }

    public void setComissaoQuitacaoPauta1(BigDecimal valor) {
        comissaoQuitacaoPauta1 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta2() {
        return comissaoQuitacaoPauta2;
    }

    public void setComissaoQuitacaoPauta2(BigDecimal valor) {
        comissaoQuitacaoPauta2 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta3() {
        return comissaoQuitacaoPauta3;
    }

    public void setComissaoQuitacaoPauta3(BigDecimal valor) {
        comissaoQuitacaoPauta3 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta4() {
        return comissaoQuitacaoPauta4;
    }

    public void setComissaoQuitacaoPauta4(BigDecimal valor) {
        comissaoQuitacaoPauta4 = valor;
    }

    public void setValorEnergetico(BigDecimal valor) {
        valorEnergetico = valor;
    }

    public void setCarboidratos(String valor) {
        carboidratos = valor;
    }

    public void setProteinas(String valor) {
        proteinas = valor;
    }

    public void setGordurasSaturadas(String valor) {
        gordurasSaturadas = valor;
    }

    public void setGordurastotais(String valor) {
        gordurastotais = valor;
    }

    public void setGordurasTrans(String valor) {
        gordurasTrans = valor;
    }

    public void setFibraalimentar(String valor) {
        fibraalimentar = valor;
    }

    public void setSodio(String valor) {
        sodio = valor;
    }
}
