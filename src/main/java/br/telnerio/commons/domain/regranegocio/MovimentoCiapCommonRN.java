/*
 * Generates, reverses and lists the monthly CIAP movement records of fixed assets for a
 * RegistroAtivoImobilizado register. gerarMovimentosCiap gathers the register's Componente and Bem
 * assets for the branch and validates each one. It numbers each asset's installment from the
 * months elapsed since entry and writes one entry movement (IA, CI, MC, IM or SI) plus at most one
 * exit movement (AT, OT or BA), valued as a share of the asset's summed ICMS over
 * NUMERO_TOTAL_PARCELAS installments. BA also marks the asset as baixado, which estornarCiap
 * undoes after deleting the register's movements. Grid builders list stored movements by
 * calculation or by asset, and validarObjeto keeps movement dates inside the register's month.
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
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.MovimentoCiapCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoCiap;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoMovimentoCIAP;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class MovimentoCiapCommonRN extends AbstractRegraNegocio<MovimentoCiap, MovimentoCiapCommonDAO> {

    /**
     * Count of monthly installments an asset's ICMS is spread over. buscarNumeroParcela results
     * are compared with it to detect the last installment, and buscarValorParcela divides by it.
     * Changing it changes both the installment value and the month in which BA is generated.
     */
    public int NUMERO_TOTAL_PARCELAS = 48;

    /**
     * Builds the rule with a fresh DAO. The second constructor lets a caller supply its own DAO
     * instance.
     */
    public MovimentoCiapCommonRN() {
        super(new MovimentoCiapCommonDAO());
    }

    public MovimentoCiapCommonRN(MovimentoCiapCommonDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio rather than constructing a new one, so
     * callers share one rule object per class.
     */
    public static MovimentoCiapCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoCiapCommonRN.class);
    }

    /**
     * Builds a grid of the movements for one calculation id. It has six columns, three default
     * references, a default equality condition on idCalculo and a default ordering followed by a
     * second added ordering.
     */
    public GridControler getGridPorCalculo(Sessao sessao, Long idCalculo) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        // The grid is bound to this rule object, so it queries through this class's DAO.
        GridControler grid =
            new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // Only movements whose filtered column equals the given idCalculo are listed. A null id is
        // passed through to the condition as it is.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCalculo));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        return grid;
    }

    /**
     * Builds a grid of the movements for one asset, filtered by equality on idAtivo. It has ten
     * columns, one of which is totalled.
     */
    public GridControler getGridPorAtivo(Sessao sessao, Long idAtivo) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false,  new String[] {XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        ColunaSQL colunaQtdeItens =
            new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true);
        // Marks this column for totalling, so the grid shows a sum for it in addition to the
        // per-row values.
        colunaQtdeItens.setTotalizar(true);
        colunas.add(colunaQtdeItens);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        GridControler grid =
            new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // The asset filter is added between reference registrations. The resulting grid has one
        // condition and three default references.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAtivo));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        return grid;
    }

    /**
     * Generates every movement of a pending register in one pass. Any validation failure throws
     * UnicoMensagemUsuarioException partway through, after earlier movements of the same call may
     * already have been passed to incluir.
     */
    public void gerarMovimentosCiap(Sessao sessao, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
        // Runs the base class's transaction check before any movement is written, since this
        // method makes many dependent writes.
        verificaInicioTransacao();
        // Generation only proceeds when the register is PENDENTE and the DAO reports no movement
        // yet for that month, year and branch. Otherwise the else branch throws, so running it
        // twice for one period is refused.
        if (registro.getSituacao().equals(SituacaoRegistroAtivoImobilizado.PENDENTE) && !getDao().verificarSePossuiMovimentoParaPeriodo(registro.getMes(), registro.getAno(), sessao.getIdFilial())) {
            //Valida se existe movimento no periodo cadastrado.
            List<AbstractAtivoImobilizado> listaAtivos = buscarListaDeAtivosParaCalculo(registro, sessao.getFilial());
            // Components come first in the list, then goods, as assembled by
            // buscarListaDeAtivosParaCalculo.
            for (AbstractAtivoImobilizado ativo : listaAtivos) {
                //Busca o número da parcela
                Integer numeroParcela = buscarNumeroParcela(ativo.getDataEntrada(), registro.getAno(), registro.getMes());
                //Seta as propriedades
                boolean efetivadoPeriodo = ativo.getDataEfetivacao().getYear() == Integer.parseInt(registro.getAno()) && ativo.getDataEfetivacao().getMonthValue() == registro.getMes().getId().intValue();
                // Only a BEM with a construction date in the register's month counts as built in
                // the period. For goods with components, validarAtivoParaCalculo forces the
                // construction date to equal the effectivation date, so this flag then matches
                // efetivadoPeriodo.
                boolean construidoPeriodo = ativo.getDataConstrucao() != null && TipoAtivoImobilizado.BEM.equals(ativo.getTipoAtivo()) && ativo.getDataConstrucao().getYear() == Integer.parseInt(registro.getAno()) && ativo.getDataConstrucao().getMonthValue() == registro.getMes().getId().intValue();
                // The component test uses getTipoAtivo, while validation and BA persistence use
                // instanceof. Both must agree for a given asset.
                boolean ehComponente = TipoAtivoImobilizado.COMPONENTE.equals(ativo.getTipoAtivo());
                boolean baixaPeriodo = ativo.getDataSaida() != null && ativo.getDataSaida().getYear() == Integer.parseInt(registro.getAno()) && ativo.getDataSaida().getMonthValue() == registro.getMes().getId().intValue();
                // The last installment is reached when the installment number equals
                // NUMERO_TOTAL_PARCELAS. With 48, an asset entering in March is on its last
                // installment in the February four years later.
                boolean ultimaParcela = numeroParcela == NUMERO_TOTAL_PARCELAS;
                // The transfer lookup of output invoices runs only when the asset leaves in this
                // month, because of the short-circuit on baixaPeriodo.
                boolean movimentoTransferencia = baixaPeriodo && isMovimentoTransferencia(ativo, sessao.getFilial());
                boolean ativoCirculante = ativo.isAtivoCirculante();
                //Valida se o ativo pode ser calculado de acordo com o registro e o modo de apropriacao.
                validarAtivoParaCalculo(ativo, registro, numeroParcela);
                //caso o bem tenha sido efetivado no periodo
                if (efetivadoPeriodo) {
                    // Entry type precedence for an asset effectivated this month is: component
                    // gives IA, built good gives CI, current asset gives MC, anything else gives
                    // IM. An asset effectivated in an earlier month gets SI instead.
                    if (ehComponente) {
                        incluirMovimentoIAComCalculo(sessao, ativo, registro, numeroParcela);
                    } else if (construidoPeriodo) {
                        incluirMovimentoCI(sessao, ativo, registro, numeroParcela);
                    } else if(ativoCirculante) {
                        incluirMovimentoMC(sessao, ativo, registro, numeroParcela);
                    } else {
                        incluirMovimentoIM(sessao, ativo, registro, numeroParcela);
                    }
                } else {
                    incluirMovimentoSI(sessao, ativo, registro, numeroParcela);
                }
                // At most one exit movement is written. A transfer exit wins over any other exit
                // in the month, and BA on the last installment applies only when the asset did not
                // leave this month.
                if (movimentoTransferencia) {
                    incluirMovimentoAT(sessao, ativo, registro);
                } else if (baixaPeriodo) {
                    incluirMovimentoOT(sessao, ativo, registro);
                }else if(ultimaParcela){
                    incluirMovimentoBA(sessao, ativo, registro);
                }
            }
            // In CONCLUSAO mode, validarAtivoParaCalculo rejects any Componente in the main list.
            // Components are instead recorded here, once, from those that entered in the period.
            if (registro.getModoApropriacaoCIAP().equals(ModoApropriacaoComponenteCIAP.CONCLUSAO)) {
                List<Componente> componentes = ComponenteCommonRN.getInstance().buscarComponentesEntraramPeriodo(registro, sessao.getFilial());
                for (Componente componente : componentes) {
                    // Each such component must still be SEM_CALCULO. Any other status aborts the
                    // whole generation with a user message.
                    if (!componente.getStatusCiap().equals(StatusCIAP.SEM_CALCULO)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                    incluirMovimentoIASemCalculo(sessao, componente, registro);
                }
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Writes an IA movement without installment number or appropriable value, dated on the asset's
     * entry date. This is the record for components handled in CONCLUSAO mode.
     */
    private void incluirMovimentoIASemCalculo(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
            MovimentoCiap movimentoCiap = new MovimentoCiap();
            movimentoCiap.setIdAtivoImobilizado(ativo.getId());
            movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
            movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
            movimentoCiap.setDataMovimentacao(ativo.getDataEntrada());
            movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.IA);
            movimentoCiap.setValorIcms(ativo.getValorICMSOperacaoPropria());
            movimentoCiap.setValorIcmsDiferencialAliquota(ativo.getValorICMSDiferencialAliquota());
            movimentoCiap.setValorIcmsSubstituicao(ativo.getValorICMSST());
            movimentoCiap.setValorIcmsFrete(ativo.getValorICMSFrete());
            incluir(movimentoCiap, sessao);
    }

    /**
     * Writes an IA movement for a component effectivated this month, dated on its effectivation
     * date. It carries the four ICMS amounts, the installment number and that installment's value.
     */
    private void incluirMovimentoIAComCalculo(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro, Integer numeroParcela) throws UnicoMensagemUsuarioException {
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(ativo.getDataEfetivacao());
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.IA);
        movimentoCiap.setValorIcms(ativo.getValorICMSOperacaoPropria());
        movimentoCiap.setValorIcmsDiferencialAliquota(ativo.getValorICMSDiferencialAliquota());
        movimentoCiap.setValorIcmsSubstituicao(ativo.getValorICMSST());
        movimentoCiap.setValorIcmsFrete(ativo.getValorICMSFrete());
        movimentoCiap.setNumeroParcela(numeroParcela);
        movimentoCiap.setValorPassivelApropriacao(buscarValorParcela(ativo, numeroParcela));
        incluir(movimentoCiap, sessao);
    }

    /**
     * Writes a CI movement for a good built in the period, dated on its construction date. That
     * date lies in the register's month, as validarObjeto requires.
     */
    private void incluirMovimentoCI(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro, Integer numeroParcela) throws UnicoMensagemUsuarioException {
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(ativo.getDataConstrucao());
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.CI);
        movimentoCiap.setValorIcms(ativo.getValorICMSOperacaoPropria());
        movimentoCiap.setValorIcmsDiferencialAliquota(ativo.getValorICMSDiferencialAliquota());
        movimentoCiap.setValorIcmsSubstituicao(ativo.getValorICMSST());
        movimentoCiap.setValorIcmsFrete(ativo.getValorICMSFrete());
        movimentoCiap.setNumeroParcela(numeroParcela);
        movimentoCiap.setValorPassivelApropriacao(buscarValorParcela(ativo, numeroParcela));
        incluir(movimentoCiap, sessao);
    }

    /**
     * Writes the BA movement on the last day of the register's month, then flags the asset as
     * BAIXADO with that same date. estornarCiap reverts this flag.
     */
    private void incluirMovimentoBA(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
        // Takes the first day of the month, adds one month and subtracts one day. For February of
        // a leap year this gives day 29, and for April it gives day 30.
        LocalDate dataBaixa = DataHoraFactory.of(Integer.parseInt(registro.getAno()), registro.getMes().getId().intValue(), 1).plusMonths(1).minusDays(1);
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(dataBaixa);
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.BA);
        incluir(movimentoCiap, sessao);
        ativo.setStatusCiap(StatusCIAP.BAIXADO);
        ativo.setDataBaixaCiap(dataBaixa);
        // Persists the status change through the rule matching the asset's class. A non-Bem is
        // cast to Componente, which holds because the asset list holds only those two classes.
        if(ativo instanceof Bem){
            BemCommonRN.getInstance().alterar((Bem) ativo, sessao);
        }   else {
            ComponenteCommonRN.getInstance().alterar((Componente) ativo, sessao);
        }

    }

    /**
     * Writes an AT movement dated on the exit date, for an exit whose output invoices all go to
     * the same company root. No ICMS amounts or installment are recorded.
     */
    private void incluirMovimentoAT(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(ativo.getDataSaida());
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.AT);
        incluir(movimentoCiap, sessao);
    }

    /**
     * Writes an OT movement dated on the exit date for any exit not recognised as a transfer. Like
     * AT, it carries no values.
     */
    private void incluirMovimentoOT(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(ativo.getDataSaida());
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.OT);
        incluir(movimentoCiap, sessao);
    }

    /**
     * Writes an SI movement for an asset effectivated in an earlier month. It is dated on the
     * first day of the register's month because the asset has no event date inside the period.
     */
    private void incluirMovimentoSI(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro, Integer numeroParcela) throws UnicoMensagemUsuarioException {
        LocalDate dataRegistro = DataHoraFactory.of(Integer.parseInt(registro.getAno()), registro.getMes().getId().intValue(), 1);
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(dataRegistro); //primeiro dia do mes cadastrado no registro
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.SI);
        movimentoCiap.setValorIcms(ativo.getValorICMSOperacaoPropria());
        movimentoCiap.setValorIcmsDiferencialAliquota(ativo.getValorICMSDiferencialAliquota());
        movimentoCiap.setValorIcmsSubstituicao(ativo.getValorICMSST());
        movimentoCiap.setValorIcmsFrete(ativo.getValorICMSFrete());
        movimentoCiap.setNumeroParcela(numeroParcela);
        movimentoCiap.setValorPassivelApropriacao(buscarValorParcela(ativo, numeroParcela));
        incluir(movimentoCiap, sessao);
    }

    /**
     * Writes an MC movement for a current asset effectivated this month, with the same value
     * fields as IM.
     */
    private void incluirMovimentoMC(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro, Integer numeroParcela) throws UnicoMensagemUsuarioException {
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(ativo.getDataEfetivacao());
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.MC);
        movimentoCiap.setValorIcms(ativo.getValorICMSOperacaoPropria());
        movimentoCiap.setValorIcmsDiferencialAliquota(ativo.getValorICMSDiferencialAliquota());
        movimentoCiap.setValorIcmsSubstituicao(ativo.getValorICMSST());
        movimentoCiap.setValorIcmsFrete(ativo.getValorICMSFrete());
        movimentoCiap.setNumeroParcela(numeroParcela);
        movimentoCiap.setValorPassivelApropriacao(buscarValorParcela(ativo, numeroParcela));
        incluir(movimentoCiap, sessao);
    }

    /**
     * Writes an IM movement for a non-current asset, not built in the period, effectivated this
     * month.
     */
    private void incluirMovimentoIM(Sessao sessao, AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro, Integer numeroParcela) throws UnicoMensagemUsuarioException {
        MovimentoCiap movimentoCiap = new MovimentoCiap();
        movimentoCiap.setIdAtivoImobilizado(ativo.getId());
        movimentoCiap.setIdRegistroAtivoImobilizado(registro.getId());
        movimentoCiap.setModoApropriacaoCIAP(registro.getModoApropriacaoCIAP());
        movimentoCiap.setDataMovimentacao(ativo.getDataEfetivacao());
        movimentoCiap.setTipoMovimento(TipoMovimentoCIAP.IM);
        movimentoCiap.setValorIcms(ativo.getValorICMSOperacaoPropria());
        movimentoCiap.setValorIcmsDiferencialAliquota(ativo.getValorICMSDiferencialAliquota());
        movimentoCiap.setValorIcmsSubstituicao(ativo.getValorICMSST());
        movimentoCiap.setValorIcmsFrete(ativo.getValorICMSFrete());
        movimentoCiap.setNumeroParcela(numeroParcela);
        movimentoCiap.setValorPassivelApropriacao(buscarValorParcela(ativo, numeroParcela));
        incluir(movimentoCiap, sessao);
    }

    /**
     * Splits the sum of the four ICMS amounts evenly over NUMERO_TOTAL_PARCELAS. The last
     * installment may absorb the rounding remainder.
     */
    private BigDecimal buscarValorParcela(AbstractAtivoImobilizado ativo, Integer numeroParcela) {
        boolean ultimaParcela = numeroParcela == NUMERO_TOTAL_PARCELAS;
        BigDecimal valorTotal = ativo.getValorICMSOperacaoPropria().add(ativo.getValorICMSDiferencialAliquota()).add(ativo.getValorICMSFrete()).add(ativo.getValorICMSST());
        // Divides at scale 10 and only then rounds to cents, so rounding happens once. A total of
        // 100.00 gives 2.0833333333, then 2.08.
        BigDecimal valorParcela = valorTotal.divide(new BigDecimal(NUMERO_TOTAL_PARCELAS), 10, RoundingMode.HALF_EVEN);
        valorParcela = valorParcela.setScale(2, RoundingMode.HALF_EVEN);
        if (ultimaParcela) {
            // On the last installment the remainder is the total minus the rounded installment
            // times the count. For 100.00 this is 100.00 − 99.84 = 0.16. The remainder is added
            // only when it does not exceed the value parsed from the constant, so in that case the
            // last installment becomes 2.24.
            BigDecimal valorDif = valorTotal.subtract(valorParcela.multiply(new BigDecimal(NUMERO_TOTAL_PARCELAS)));
            if (valorDif.compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
                valorParcela = valorParcela.add(valorDif);
            }
        }
        return valorParcela;
    }

    /**
     * Counts whole calendar months between the first day of the entry month and the first day of
     * the register month, plus one. Entry in the register's own month gives installment 1. A
     * register month before the entry month would give zero or a negative number.
     */
    private int buscarNumeroParcela(LocalDate dataEntradaAtivo, String ano, MesFiscal mes) {
        LocalDate mesAno = DataHoraFactory.of(Integer.parseInt(ano), mes.getId().intValue(), 1);
        // Normalising both dates to day 1 makes the entry day irrelevant. Entry on the 31st and on
        // the 1st of a month give the same installment.
        LocalDate dataEntrada = DataHoraFactory.of(dataEntradaAtivo.getYear(), dataEntradaAtivo.getMonth(), 1);
        return Long.valueOf(ChronoUnit.MONTHS.between(dataEntrada, mesAno)).intValue() + 1;
    }

    /**
     * Concatenates the components and goods the other rules select for this register and branch.
     * Components come first, which fixes the processing order in gerarMovimentosCiap.
     */
    private List<AbstractAtivoImobilizado> buscarListaDeAtivosParaCalculo(RegistroAtivoImobilizado registro, Filial filial) {
        List<Componente> componentes = ComponenteCommonRN.getInstance().buscarAtivosParaCalculoCiap(registro, filial);
        List<Bem> bens = BemCommonRN.getInstance().buscarAtivosParaCalculoCiap(registro, filial);
        List<AbstractAtivoImobilizado> ativos = new ArrayList<>();
        ativos.addAll(componentes);
        ativos.addAll(bens);
        return ativos;
    }

    //ATIVO DEVE SOMENTE IR PARA TABELA QUANDO POSSUI NOTA COMO TRASFERENCIA
    private boolean isMovimentoTransferencia(AbstractAtivoImobilizado ativo, Filial filial) {
        boolean isTransferencia = false;
        if (ativo.getDataSaida() != null) {
            String cnpj = Util.apenasNumeros(filial.getCnpj());
            // The root is the first eight digits of the branch CNPJ after stripping non-digits.
            // This needs at least eight digits.
            String cnpjRaiz = cnpj.substring(0, 8);
            List<AtivoNotaFiscalItem> listaAtivoItem = AtivoNotaFiscalItemCommonRN.getInstance().buscarListaPorAtivo(ativo.getId());
            listaAtivoItem = listaAtivoItem.stream().filter(item -> item.getTipoNotaFiscal().equals(TipoNotaFiscal.SAIDA)).collect(Collectors.toList());
            // todas as notas de saida precisam ser de transferencia
            for (AtivoNotaFiscalItem ativoItem : listaAtivoItem) {
                // The flag is reassigned on every invoice, and the loop stops at the first
                // non-transfer. The result is therefore true only if the last checked invoice, and
                // so all of them, matched.
                if (!(isTransferencia = verificaSeNotaTransferencia(ativoItem, cnpjRaiz))) {
                    break;
                }
            }
        }
        return isTransferencia;
    }

    /**
     * Resolves the invoice item and then its invoice. Either lookup returning null yields false.
     */
    private boolean verificaSeNotaTransferencia(AtivoNotaFiscalItem ativoItem, String cnpjRaiz) {
        NotaFiscalItem notaItem = NotaFiscalItemCommonRN.getInstance().buscarPorId(ativoItem.getIdNotaFiscalItem());
        boolean isTransferencia = false;
        if (notaItem != null) {
            NotaFiscal nota = NotaFiscalCommonRN.getInstance().buscarPorId(notaItem.getIdnotafiscal());
            if (nota != null) {
                String cnpjCpf = Util.apenasNumeros(nota.getCnpjCpf());
                // A counterpart of 14 digits is a CNPJ. A shorter document, such as an 11-digit
                // CPF, never counts as a transfer even if its first digits matched.
                if (cnpjCpf.length() == 14 && cnpjCpf.substring(0,8).equals(cnpjRaiz)) {
                    isTransferencia = true;
                }
            }
        }
        return isTransferencia;
    }

    /**
     * Rejects an asset before any movement is written for it. The first failing rule throws, in
     * the order given here.
     */
    private void validarAtivoParaCalculo(AbstractAtivoImobilizado ativo, RegistroAtivoImobilizado registro, Integer numeroParcela) throws UnicoMensagemUsuarioException {
        if (ativo instanceof Componente && registro.getModoApropriacaoCIAP().equals(ModoApropriacaoComponenteCIAP.CONCLUSAO)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A good with components must have a construction date equal to its effectivation date. A
        // good without components must have none. The third test can dereference the construction
        // date because the first test already excluded null.
        if (ativo instanceof Bem) {
            boolean possuiComponente = BemCommonRN.getInstance().possuiComponentes((Bem)ativo);
            if (possuiComponente && ativo.getDataConstrucao() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (!possuiComponente && ativo.getDataConstrucao() != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (possuiComponente && ativo.getDataConstrucao().compareTo(ativo.getDataEfetivacao()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        if (getDao().possuiModoApropriacaoInvalido(ativo.getId(), registro.getModoApropriacaoCIAP())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""));
        }

        // Installment 1 means the asset enters in this register's month, so any existing movement
        // for it is refused as a duplicate start.
        if (numeroParcela == 1 && getDao().verificaSeAtivoPossuiMovimento(ativo.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // An asset whose four ICMS amounts are all null or zero has nothing to appropriate and is
        // refused.
        if (Util.bigDecimalNullOrZero(ativo.getValorICMSDiferencialAliquota())
            && Util.bigDecimalNullOrZero(ativo.getValorICMSFrete())
            && Util.bigDecimalNullOrZero(ativo.getValorICMSOperacaoPropria())
            && Util.bigDecimalNullOrZero(ativo.getValorICMSST())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // An asset flagged for implantation mode cannot start its schedule in this register. It is
        // allowed only from installment 2 onward.
        if(numeroParcela == 1 && ativo.isModoImplantacao()){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Reverses a generation. It deletes every movement of the register, then lets the Bem and
     * Componente rules revert assets marked baixado in that period, undoing the status set by
     * incluirMovimentoBA.
     */
    public void estornarCiap(Sessao sessao, RegistroAtivoImobilizado registro) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        getDao().excluirPorRegistroAtivo(sessao, registro);
        BemCommonRN.getInstance().estornarAtivosBaixadosCiapNoPeriodo(sessao, registro);
        ComponenteCommonRN.getInstance().estornarAtivosBaixadosCiapNoPeriodo(sessao, registro);
    }

    /**
     * Delegates to the DAO to tell whether any movement exists for the given invoice id.
     */
    public boolean verificaSePossuiMovimento(Long idNota) {
        return getDao().verificaSePossuiMovimento(idNota);
    }

    /**
     * Delegates to the DAO for the appropriable value associated with the register.
     */
    public BigDecimal buscarValorPassivelApropriacaoPorRegistroAtivo(RegistroAtivoImobilizado registro) {
        return getDao().buscarValorPassivelApropriacaoPorRegistroAtivo(registro);
    }

    /**
     * The same DAO check validarAtivoParaCalculo uses to refuse a second installment 1.
     */
    public boolean verificaSeAtivoPossuiMovimento(Long idAtivo) {
        return getDao().verificaSeAtivoPossuiMovimento(idAtivo);
    }

    @Override
    public void validarObjeto(int operacao, MovimentoCiap object, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(operacao, object, sessao);
        RegistroAtivoImobilizado registro;
        if (operacao != 2
            && (registro = RegistroAtivoImobilizadoCommonRN.getInstance().buscarPorId(object.getIdRegistroAtivoImobilizado())) != null) {
            // Both month and year are compared, so a date in the same month of another year is
            // rejected. Day of month is not checked.
            if (object.getDataMovimentacao().getMonthValue() != registro.getMes().getId().intValue() || object.getDataMovimentacao().getYear() != Integer.parseInt(registro.getAno())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

    }
}
