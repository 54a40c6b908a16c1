/*
 * Holds the configuration used for the PIS/COFINS contributions SPED file, as a plain mutable
 * bean. Its values are indicator enums from the sped.contribuicoes package, raw Long ids that
 * point at other records (accounts, credit bases, a process, a contribution), a few text fields
 * and some boolean switches. Getters return exactly what setters stored. Resolving the ids, and
 * checking that the values agree with each other, is left entirely to the code that reads this
 * object.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaRetencaoFonte;
import br.telnerio.commons.sped.contribuicoes.IndicadorAtividadePreponderante;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaPJ;
import br.telnerio.commons.sped.contribuicoes.IndicadorApropriacaoCredito;
import br.telnerio.commons.sped.contribuicoes.IndicadorTipoContribuicao;
import br.telnerio.commons.sped.contribuicoes.IndicadorEscrituracaoLucroPresumido;
import br.telnerio.commons.sped.contribuicoes.IndicadorTipoSociedadeCooperativa;
import br.telnerio.commons.sped.contribuicoes.CodigoAjusteContribuicaoCredito;

/**
 * Extends AbstractPojo and supplies the id through the overridden accessors. No other behaviour is
 * inherited or added here.
 */
public class ParametroSpedPisCofins extends AbstractPojo {

    /**
     * A constant version keeps the Java serialization stream id unchanged when fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed key. It is null until setId is called.
     */
    private Long id;
    /**
     * The indicator enums start as null. An unset indicator reaches callers as null, not as some
     * default constant.
     */
    private IndicadorIncidenciaTributaria incidenciaTributaria;
    /**
     * Free-text code, stored with no format check.
     */
    private String codigoReceitaRetencaoPisCofins;
    private IndicadorNaturezaRetencaoFonte naturezaRetencaoFonte;
    /**
     * Links to other records are held as Long ids, not objects. Null means none chosen, and
     * nothing here confirms that a given id exists.
     */
    private Long idContaContabilEcf;
    private Long idBaseCalculoCreditoFrete;
    private Long idProcessoRefRedPisCofins;
    /**
     * The booleans default to false, so every "nao escriturar" and "enviar" behaviour is off on a
     * new instance.
     */
    private boolean naoEscriturarICMSDescontoC175;
    private boolean naoEscriturarICMSDescontoC170;
    private boolean enviarPisCofinsDevCompraAjuste;
    private boolean enviarCst49DevCompraNaoTrib;
    /**
     * A single adjustment-code enum, null until assigned.
     */
    private CodigoAjusteContribuicaoCredito codigoAjusteM200Devolucao;
    private Long idContaContabilM400;
    private Long idContaContabilM800;
    /**
     * Plain text, stored and returned unchanged.
     */
    private String descricaoOutrosCreditos;
    /**
     * These five credit-base ids are independent. Any of them may be null, and two may hold the
     * same id, because this class does not compare them.
     */
    private Long idBaseCalculoCreditoAgua;
    private Long idBaseCalculoCredComunicacao;
    private Long idBaseCalculoCreditoEnergia;
    private Long idBaseCalculoCreditoGas;
    private Long idBaseCalculoCredTelecomunic;
    /**
     * One id shared by the M225 and M625 cases, so setting it affects both uses at once.
     */
    private Long idContaContabilM225M625Red;
    private IndicadorAtividadePreponderante atividadePreponderante;
    private IndicadorNaturezaPJ indicadorNaturezaPJ;
    private IndicadorApropriacaoCredito apropriacaoCredito;
    private IndicadorTipoContribuicao tipoContribuicao;
    private IndicadorEscrituracaoLucroPresumido indicadorLucroPresumido;
    private IndicadorTipoSociedadeCooperativa tipoSociedadeCooperativa;
    /**
     * Long reference, null until set.
     */
    private Long idContribuicaoPrevidenciaria;
    private Long idContaContabilP100;
    /**
     * Off by default. Only the caller decides what depends on it.
     */
    private boolean geraBlocoP;
    private boolean naoEscriturarICMSDescC870C880;

    /**
     * Returns the local id that fulfils the AbstractPojo contract.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Replaces the id with whatever is passed, null included.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public IndicadorIncidenciaTributaria getIncidenciaTributaria() {
        return incidenciaTributaria;
    }

    public String getCodigoReceitaRetencaoPisCofins() {
        return codigoReceitaRetencaoPisCofins;
    }

    public IndicadorNaturezaRetencaoFonte getNaturezaRetencaoFonte() {
        return naturezaRetencaoFonte;
    }

    /**
     * Returns the boxed id as stored, so it may be null. Unboxing it into a long without a check
     * would throw.
     */
    public Long getIdContaContabilEcf() {
        return idContaContabilEcf;
    }

    public Long getIdBaseCalculoCreditoFrete() {
        return idBaseCalculoCreditoFrete;
    }

    public Long getIdProcessoRefRedPisCofins() {
        return idProcessoRefRedPisCofins;
    }

    public boolean isNaoEscriturarICMSDescontoC175() {
        return naoEscriturarICMSDescontoC175;
    }

    public boolean isNaoEscriturarICMSDescontoC170() {
        return naoEscriturarICMSDescontoC170;
    }

    public boolean isEnviarPisCofinsDevCompraAjuste() {
        return enviarPisCofinsDevCompraAjuste;
    }

    public boolean isEnviarCst49DevCompraNaoTrib() {
        return enviarCst49DevCompraNaoTrib;
    }

    public CodigoAjusteContribuicaoCredito getCodigoAjusteM200Devolucao() {
        return codigoAjusteM200Devolucao;
    }

    public Long getIdContaContabilM400() {
        return idContaContabilM400;
    }

    public Long getIdContaContabilM800() {
        return idContaContabilM800;
    }

    public String getDescricaoOutrosCreditos() {
        return descricaoOutrosCreditos;
    }

    public Long getIdBaseCalculoCreditoAgua() {
        return idBaseCalculoCreditoAgua;
    }

    public Long getIdBaseCalculoCredComunicacao() {
        return idBaseCalculoCredComunicacao;
    }

    public Long getIdBaseCalculoCreditoEnergia() {
        return idBaseCalculoCreditoEnergia;
    }

    public Long getIdBaseCalculoCreditoGas() {
        return idBaseCalculoCreditoGas;
    }

    public Long getIdBaseCalculoCredTelecomunic() {
        return idBaseCalculoCredTelecomunic;
    }

    public Long getIdContaContabilM225M625Red() {
        return idContaContabilM225M625Red;
    }

    public IndicadorAtividadePreponderante getAtividadePreponderante() {
        return atividadePreponderante;
    }

    public IndicadorNaturezaPJ getIndicadorNaturezaPJ() {
        return indicadorNaturezaPJ;
    }

    public IndicadorApropriacaoCredito getApropriacaoCredito() {
        return apropriacaoCredito;
    }

    public IndicadorTipoContribuicao getTipoContribuicao() {
        return tipoContribuicao;
    }

    public IndicadorEscrituracaoLucroPresumido getIndicadorLucroPresumido() {
        return indicadorLucroPresumido;
    }

    public IndicadorTipoSociedadeCooperativa getTipoSociedadeCooperativa() {
        return tipoSociedadeCooperativa;
    }

    public Long getIdContribuicaoPrevidenciaria() {
        return idContribuicaoPrevidenciaria;
    }

    public Long getIdContaContabilP100() {
        return idContaContabilP100;
    }

    public boolean isGeraBlocoP() {
        return geraBlocoP;
    }

    public boolean isNaoEscriturarICMSDescC870C880() {
        return naoEscriturarICMSDescC870C880;
    }

    /**
     * Stores the enum reference as given. Null clears the setting.
     */
    public void setIncidenciaTributaria(IndicadorIncidenciaTributaria valor) {
        incidenciaTributaria = valor;
    }

    public void setCodigoReceitaRetencaoPisCofins(String valor) {
        codigoReceitaRetencaoPisCofins = valor;
    }

    public void setNaturezaRetencaoFonte(IndicadorNaturezaRetencaoFonte valor) {
        naturezaRetencaoFonte = valor;
    }

    /**
     * Plain assignment. No lookup or validation of the referenced record happens here.
     */
    public void setIdContaContabilEcf(Long valor) {
        idContaContabilEcf = valor;
    }

    public void setIdBaseCalculoCreditoFrete(Long valor) {
        idBaseCalculoCreditoFrete = valor;
    }

    public void setIdProcessoRefRedPisCofins(Long valor) {
        idProcessoRefRedPisCofins = valor;
    }

    public void setNaoEscriturarICMSDescontoC175(boolean valor) {
        naoEscriturarICMSDescontoC175 = valor;
    }

    public void setNaoEscriturarICMSDescontoC170(boolean valor) {
        naoEscriturarICMSDescontoC170 = valor;
    }

    public void setEnviarPisCofinsDevCompraAjuste(boolean valor) {
        enviarPisCofinsDevCompraAjuste = valor;
    }

    public void setEnviarCst49DevCompraNaoTrib(boolean valor) {
        enviarCst49DevCompraNaoTrib = valor;
    }

    public void setCodigoAjusteM200Devolucao(CodigoAjusteContribuicaoCredito valor) {
        codigoAjusteM200Devolucao = valor;
    }

    public void setIdContaContabilM400(Long valor) {
        idContaContabilM400 = valor;
    }

    public void setIdContaContabilM800(Long valor) {
        idContaContabilM800 = valor;
    }

    /**
     * The text is kept as passed, without trimming or length limits.
     */
    public void setDescricaoOutrosCreditos(String valor) {
        descricaoOutrosCreditos = valor;
    }

    public void setIdBaseCalculoCreditoAgua(Long valor) {
        idBaseCalculoCreditoAgua = valor;
    }

    public void setIdBaseCalculoCredComunicacao(Long valor) {
        idBaseCalculoCredComunicacao = valor;
    }

    public void setIdBaseCalculoCreditoEnergia(Long valor) {
        idBaseCalculoCreditoEnergia = valor;
    }

    public void setIdBaseCalculoCreditoGas(Long valor) {
        idBaseCalculoCreditoGas = valor;
    }

    public void setIdBaseCalculoCredTelecomunic(Long valor) {
        idBaseCalculoCredTelecomunic = valor;
    }

    /**
     * Changes the single id used for both M225 and M625.
     */
    public void setIdContaContabilM225M625Red(Long valor) {
        idContaContabilM225M625Red = valor;
    }

    public void setAtividadePreponderante(IndicadorAtividadePreponderante valor) {
        atividadePreponderante = valor;
    }

    public void setIndicadorNaturezaPJ(IndicadorNaturezaPJ valor) {
        indicadorNaturezaPJ = valor;
    }

    public void setApropriacaoCredito(IndicadorApropriacaoCredito valor) {
        apropriacaoCredito = valor;
    }

    public void setTipoContribuicao(IndicadorTipoContribuicao valor) {
        tipoContribuicao = valor;
    }

    public void setIndicadorLucroPresumido(IndicadorEscrituracaoLucroPresumido valor) {
        indicadorLucroPresumido = valor;
    }

    public void setTipoSociedadeCooperativa(IndicadorTipoSociedadeCooperativa valor) {
        tipoSociedadeCooperativa = valor;
    }

    public void setIdContribuicaoPrevidenciaria(Long valor) {
        idContribuicaoPrevidenciaria = valor;
    }

    public void setIdContaContabilP100(Long valor) {
        idContaContabilP100 = valor;
    }

    /**
     * Plain switch assignment, with no effect on the other fields.
     */
    public void setGeraBlocoP(boolean valor) {
        geraBlocoP = valor;
    }

    public void setNaoEscriturarICMSDescC870C880(boolean valor) {
        naoEscriturarICMSDescC870C880 = valor;
    }
}
