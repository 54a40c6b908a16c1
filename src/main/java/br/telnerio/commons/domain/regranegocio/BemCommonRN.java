/*
 * Business rules for fixed assets of type Bem. They build the default list grid and save a Bem,
 * summing the ICMS values of its components onto it. They also validate the depreciation and
 * PIS/COFINS settings, finish the construction of a Bem built from components, and move its status
 * fields on exit or reversal. Writes go through the inherited gravar and alterar, and period
 * queries are delegated to BemCommonDAO. Component and fiscal-note-item work is handed to
 * ComponenteCommonRN and AtivoNotaFiscalItemCommonRN, obtained through getInstance. The status
 * fields statusDepreciacao, statusPisCofins and statusCiap are the state these methods read and
 * rewrite, and gravar and finalizarConstrucao both begin with verificaInicioTransacao.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.BemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Specialises the generic fixed-asset rules for Bem and its DAO; shared callers obtain it through
 * getInstance, which asks PoolRegraNegocio for it instead of constructing one.
 */
public class BemCommonRN extends AbstractAtivoImobilizadoCommonRN<Bem, BemCommonDAO> {

    public BemCommonRN() {
        super(new BemCommonDAO());
    }

    /**
     * Lets the caller supply the DAO that getDao returns to the query methods below, instead of
     * the one created by the no-argument constructor.
     */
    public BemCommonRN(BemCommonDAO dao) {
        super(dao);
    }

    public static BemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BemCommonRN.class);
    }

    /**
     * Builds the grid column list and adds two default filters. The first compares against the
     * session's filial id and the second against the id of TipoAtivoImobilizado.BEM, and each is
     * preceded by its own Referencia.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List listaCampos = new ArrayList<>();
        listaCampos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        ColunaSQL campoCodigoFilial = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]);
        // The first three columns after the id are all built with the same six-argument
        // constructor and flagged with setNaoAlterarValorEnum(true); the later columns are not
        // flagged.
        campoCodigoFilial.setNaoAlterarValorEnum(true);
        listaCampos.add(campoCodigoFilial);

        ColunaSQL campoStatusDepreciacao = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]);
        campoStatusDepreciacao.setNaoAlterarValorEnum(true);
        listaCampos.add(campoStatusDepreciacao);

        ColunaSQL campoStatusPisCofins = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]);
        campoStatusPisCofins.setNaoAlterarValorEnum(true);
        listaCampos.add(campoStatusPisCofins);

        listaCampos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true,
                new String[]{XorStringDecoderB.decode("")}));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true,
                new String[]{XorStringDecoderB.decode("")}));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 10, true));

        GridControler grid = new GridControler(sessao, this, listaCampos, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoAtivoImobilizado.BEM.getId().intValue()));
        grid.setOrdemDefault(new Ordem(""));
        return grid;
    }

    @Override
    public Long gravar(int chaveOperacao, Bem objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Must run before any component is detached or any query is made, so that all the writes
        // below happen after the transaction check.
        verificaInicioTransacao();

        //Desassocia o "Bem Principal" dos Componentes
        if (chaveOperacao == 2) {
            ComponenteCommonRN.getInstance().removerBemPrincipalDosComponentes(sessao, objeto);
        }

        //Total os valores de ICMS dos componentes e jogo no bem principal.
        boolean totalizadorComponenteCIAP = (chaveOperacao == 0 && !Util.listNullOrEmpty(objeto.getComponentes()));

        // The same flag is reused after the save to decide whether construction is started, so
        // both steps happen only when chaveOperacao is 0 and the Bem has a non-empty component
        // list.
        if(totalizadorComponenteCIAP) {
            // Each component, and each fiscal-note item recorded for it, needs at least one of its
            // four ICMS values to be non-null and non-zero. The first one with all four null or
            // zero throws, before the Bem is written.
            for(Componente componente : objeto.getComponentes()){
                boolean componenteComIcmsZerado = Util.bigDecimalNullOrZero(componente.getValorICMSOperacaoPropria())
                        && Util.bigDecimalNullOrZero(componente.getValorICMSDiferencialAliquota())
                        && Util.bigDecimalNullOrZero(componente.getValorICMSST())
                        && Util.bigDecimalNullOrZero(componente.getValorICMSFrete());
                if(componenteComIcmsZerado){
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+componente.getCodigo()+XorStringDecoderB.decode(""));
                }
                // Items are looked up by component id, so the components passed in must already
                // carry their ids.
                List<AtivoNotaFiscalItem> ativoNotaFiscalItens = AtivoNotaFiscalItemCommonRN.getInstance().buscarListaPorAtivo(componente.getId());
                for (AtivoNotaFiscalItem ativoNotaFiscalItem :ativoNotaFiscalItens){
                    boolean componenteNFItemComIcmsZerado = Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSOperacaoPropria())
                            && Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSDiferencialAliquota())
                            && Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSST())
                            && Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSFrete());
                    if(componenteNFItemComIcmsZerado){
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+ativoNotaFiscalItem.getNumeroNotaFiscal()+ XorStringDecoderB.decode("")+componente.getCodigo()+XorStringDecoderB.decode(""));
                    }
                }
            }

            // Each ICMS kind is summed over all components starting from zero. For example,
            // own-operation values of 100 and 50 give 150 on the Bem.
            BigDecimal icmsOperacaoPropria = objeto.getComponentes().stream().map(Componente::getValorICMSOperacaoPropria).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal icmsST = objeto.getComponentes().stream().map(Componente::getValorICMSST).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal icmsFrete = objeto.getComponentes().stream().map(Componente::getValorICMSFrete).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal icmsDiferencialAliq = objeto.getComponentes().stream().map(Componente::getValorICMSDiferencialAliquota).reduce(BigDecimal.ZERO, BigDecimal::add);

            // The sums replace whatever ICMS values the Bem carried, so any values typed directly
            // on it are overwritten.
            objeto.setValorICMSOperacaoPropria(icmsOperacaoPropria);
            objeto.setValorICMSST(icmsST);
            objeto.setValorICMSFrete(icmsFrete);
            objeto.setValorICMSDiferencialAliquota(icmsDiferencialAliq);
        }

        // Seta o campo Saldo depreciação quando a operação permitir
        // e não estiver em modo de implantação.
        boolean alterouAntesDepreciacao = chaveOperacao == 0 || (chaveOperacao
                == 1 && permiteAlterarAtivo(objeto));
        // The depreciation balance is reset to the full asset value when chaveOperacao is 0, or 1
        // when permiteAlterarAtivo allows it. In implantação mode the balance already entered is
        // kept. For example, a valorBem of 10000 gives a saldo of 10000.
        if (alterouAntesDepreciacao && !objeto.isModoImplantacao()) {
            objeto.setSaldoDepreciacao(objeto.getValorBem());
        }

        // The id returned by the parent save is what gravar hands back, after any construction
        // start below.
        Long idBem = super.gravar(chaveOperacao, objeto, sessao);

        if (totalizadorComponenteCIAP) {
            // Runs only after the parent save and passes the id read from objeto at that point,
            // together with the same component list that was validated and summed above.
            ComponenteCommonRN.getInstance().iniciarConstrucao(sessao, objeto.getComponentes(), objeto.getId());
        }

        return idBem;
    }

    @Override
    public void validarObjeto(int operacao, Bem objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Parent validation runs first, so its errors win over the ones below.
        super.validarObjeto(operacao, objeto, sessao);

        // When the branch appropriates CIAP at conclusion, the Bem itself and each of its
        // fiscal-note items must not have all four ICMS values null or zero.
        if (sessao.getFilial().getParametroAtivoImobilizado().getModoApropriacao().equals(ModoApropriacaoComponenteCIAP.CONCLUSAO)) {
            boolean componenteComIcmsZerado = Util.bigDecimalNullOrZero(objeto.getValorICMSOperacaoPropria())
                    && Util.bigDecimalNullOrZero(objeto.getValorICMSDiferencialAliquota())
                    && Util.bigDecimalNullOrZero(objeto.getValorICMSST())
                    && Util.bigDecimalNullOrZero(objeto.getValorICMSFrete());
            if(componenteComIcmsZerado){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if(!Util.listNullOrEmpty(objeto.getAtivoNotaFiscalItens())) {
                for (AtivoNotaFiscalItem ativoNotaFiscalItem : objeto.getAtivoNotaFiscalItens()) {
                    boolean recebimentoComIcmsZerado = Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSOperacaoPropria())
                            && Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSDiferencialAliquota())
                            && Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSST())
                            && Util.bigDecimalNullOrZero(ativoNotaFiscalItem.getValorICMSFrete());
                    if (recebimentoComIcmsZerado) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ativoNotaFiscalItem.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
                    }
                }
            }
        }

        // For any operacao other than 2: a Bem that is depreciating or calculating PIS/COFINS
        // needs a non-zero valorBem, and one that is depreciating also needs a non-zero
        // depreciation percentage.
        if (operacao != 2) {
            boolean depreciando = StatusDepreciacao.DEPRECIANDO.equals(objeto.getStatusDepreciacao());
            boolean calculandoPisCofins = StatusAtivoPisCofins.CALCULANDO.equals(objeto.getStatusPisCofins());

            if (depreciando ||  calculandoPisCofins) {
                if (Util.bigDecimalNullOrZero(objeto.getValorBem())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

            if (depreciando && Util.bigDecimalNullOrZero(objeto.getPercentualDepreciacao())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        if (operacao != 2) {
            // These PIS/COFINS rules apply only while calculating. Six instalments are rejected,
            // acquisition cost is rejected for buildings of third parties, and any other method
            // requires depreciation not to be SEM_CALCULO.
            if (StatusAtivoPisCofins.CALCULANDO.equals(objeto.getStatusPisCofins())) {
                if (IndicadorNumeroParcelas.SEIS.equals(objeto.getIndicadorParcelasPisCofins())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                if (MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO.equals(objeto.getMetodoApropriacaoPisCofins())
                        && IdentificacaoBemPisCofins.EDIFICACOES_TERCEIROS.equals(objeto.getIdentificacaoBemPisCofins())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                // A null appropriation method counts as not CUSTO_AQUISICAO here, because equals
                // on the constant returns false, so it too is rejected when depreciation is
                // SEM_CALCULO.
                if (!MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO.equals(objeto.getMetodoApropriacaoPisCofins()) && StatusDepreciacao.SEM_CALCULO.equals(
                        objeto.getStatusDepreciacao())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }
        }
    }

    /**
     * Closes the construction of a Bem built from components. It checks the components and their
     * dates, marks each component as built, then moves the Bem's dates and statuses forward and
     * saves it with alterar.
     */
    public void finalizarConstrucao(Sessao sessao, Bem bem, LocalDate dataConstrucao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();

        //Verifica se existem componentes associados em cima do bem.
        List<Componente> componentes = ComponenteCommonRN.getInstance().buscarComponentesPorBemPrincipal(bem.getId());

        // A Bem with no components linked as principal cannot finish construction.
        if(Util.listNullOrEmpty(componentes)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // A null dataConstrucao skips the date check, and null is then written as the construction
        // and entry date of the components and the Bem.
        if (dataConstrucao != null) {
            // Verifica se existe algum componente com data de entrada posterior à data de construção.
            long qtd = componentes.stream().filter(componente -> {
                // isBefore is strict: a component entered the day after dataConstrucao is
                // rejected, one entered on the same day is accepted, and one with no entry date
                // always passes.
                if (componente.getDataEntrada() != null && dataConstrucao.isBefore(componente.getDataEntrada())) {
                    return true;
                }
                return false;
            }).count();

            if (qtd > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        ModoApropriacaoComponenteCIAP modoAprop = sessao.getFilial().getParametroAtivoImobilizado().getModoApropriacao();
        // The branch's appropriation mode drives both the component check and the final CIAP
        // status, so it is required before any component is touched.
        if(modoAprop == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Components are checked and saved one at a time, so when a later component fails, the
        // earlier ones have already been passed to alterar.
        for (Componente componente : componentes) {
            // In COMPONENTE mode every component must already be EFETIVADO. In CONCLUSAO mode
            // every component must still be SEM_CALCULO. Any other mode triggers neither check.
            boolean condicaoComponenteCiapNaoEfetivado =
                    modoAprop.equals(ModoApropriacaoComponenteCIAP.COMPONENTE) && !componente.getStatusCiap()
                            .equals(StatusCIAP.EFETIVADO);

            boolean condicaoConclusaoCiapNaoSemCalculo =
                    modoAprop.equals(ModoApropriacaoComponenteCIAP.CONCLUSAO) && !componente.getStatusCiap()
                            .equals(StatusCIAP.SEM_CALCULO);

            if(condicaoComponenteCiapNaoEfetivado || condicaoConclusaoCiapNaoSemCalculo){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            componente.setDataConstrucao(dataConstrucao);
            componente.setStatusComponente(StatusComponente.CONSTRUCAO_REALIZADA);
            ComponenteCommonRN.getInstance().alterar(componente, sessao);
        }

        // The entry date of the finished Bem is set to its construction date.
        bem.setDataConstrucao(dataConstrucao);
        bem.setDataEntrada(dataConstrucao);

        // The Bem's CIAP status mirrors the mode: COMPONENTE leaves it SEM_CALCULO, while
        // CONCLUSAO marks it EFETIVADO with dataConstrucao as its efetivação date.
        if(modoAprop.equals(ModoApropriacaoComponenteCIAP.COMPONENTE)){
            bem.setStatusCiap(StatusCIAP.SEM_CALCULO);
        }else if(modoAprop.equals(ModoApropriacaoComponenteCIAP.CONCLUSAO)){
            bem.setStatusCiap(StatusCIAP.EFETIVADO);
            bem.setDataEfetivacao(dataConstrucao);
        }

        // Statuses that were waiting on construction move to their active values. Other statuses
        // are left as they are.
        if (bem.getStatusDepreciacao().equals(StatusDepreciacao.CONSTRUCAO_EM_ANDAMENTO)) {
            bem.setStatusDepreciacao(StatusDepreciacao.DEPRECIANDO);
        }

        if (bem.getStatusPisCofins().equals(StatusAtivoPisCofins.CONSTRUCAO_EM_ANDAMENTO)) {
            bem.setStatusPisCofins(StatusAtivoPisCofins.CALCULANDO);
        }
        alterar(bem, sessao);
    }

    /**
     * True only when the lookup by this Bem's id returns a non-null, non-empty component list.
     */
    public boolean possuiComponentes(Bem objeto){
        List<Componente> componentes = ComponenteCommonRN.getInstance().buscarComponentesPorBemPrincipal(objeto.getId());

        if(!Util.listNullOrEmpty(componentes)){
            return true;
        }

        return false;
    }

    public List<Bem> buscarBensParaCalculoDepreciacao(RegistroAtivoImobilizado registroAtual, Filial filial) {
        return getDao().buscarBensParaCalculoDepreciacao(registroAtual, filial);
    }

    /**
     * For each Bem the DAO returns for this register and the session's branch, sets depreciation
     * back to DEPRECIANDO and saves it with its own alterar call.
     */
    public void estornarAtivosBaixadosDepreciacaoNoPeriodo(Sessao sessao, RegistroAtivoImobilizado registroAtual) throws UnicoMensagemUsuarioException {
        List<Bem> ativosParaEstornoBaixa = getDao().buscarAtivosBaixadosDepreciacaoParaEstornar(registroAtual, sessao.getFilial());

        for (Bem ativo : ativosParaEstornoBaixa) {
            ativo.setStatusDepreciacao(StatusDepreciacao.DEPRECIANDO);
            alterar(ativo, sessao);
        }
    }

    @Override
    public boolean permiteEfetuarSaida(Bem objeto) {
        return super.permiteEfetuarSaida(objeto)
                && objeto.getStatusDepreciacao().isPermiteEfetuarSaida()
                && objeto.getStatusPisCofins().isPermiteEfetuarSaida();
    }

    @Override
    public void efetuarSaida(Sessao sessao, Bem objeto, List<AtivoNotaFiscalItem> itensSaida) throws UnicoMensagemUsuarioException {
        // The parent exit runs first; the status changes below are applied on top of it.
        super.efetuarSaida(sessao, objeto, itensSaida);

        boolean alterouStatus = false;

        // Only statuses that are not SEM_CALCULO move to SAIDA. For example, depreciation
        // SEM_CALCULO with PIS/COFINS CALCULANDO changes just PIS/COFINS and leads to one alterar
        // call.
        if (!StatusDepreciacao.SEM_CALCULO.equals(objeto.getStatusDepreciacao())) {
            objeto.setStatusDepreciacao(StatusDepreciacao.SAIDA);
            alterouStatus = true;
        }

        if (!StatusAtivoPisCofins.SEM_CALCULO.equals(objeto.getStatusPisCofins())) {
            objeto.setStatusPisCofins(StatusAtivoPisCofins.SAIDA);
            alterouStatus = true;
        }

        // When both statuses were SEM_CALCULO nothing changed here, and alterar is not called.
        if (alterouStatus) {
            alterar(objeto, sessao);
        }
    }

    public List<Bem> buscarBensParaCalculoPisCofins(RegistroAtivoImobilizado registroAtual, Filial filial) {
        return getDao().buscarBensParaCalculoPisCofins(registroAtual, filial);
    }

    /**
     * Like the depreciation reversal, each Bem returned by the DAO goes back to CALCULANDO and is
     * saved individually, but this reversal also clears dataBaixaPisCofins.
     */
    public void estornarAtivosBaixadosPisCofins(Sessao sessao, RegistroAtivoImobilizado registroAtual) throws UnicoMensagemUsuarioException {
        List<Bem> ativosParaEstornoBaixa = getDao().buscarAtivosBaixadosPisCofinsParaEstornar(registroAtual, sessao.getFilial());

        for (Bem ativo : ativosParaEstornoBaixa) {
            ativo.setStatusPisCofins(StatusAtivoPisCofins.CALCULANDO);
            ativo.setDataBaixaPisCofins(null);
            alterar(ativo, sessao);
        }
    }
}
