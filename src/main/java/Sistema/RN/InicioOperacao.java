/*
 * Starts a point-of-sale operation and persists its opening record. iniciaNovaOperacao builds a
 * new Operacao from configuration, user and printer data and installs it as the controller's
 * current context. marcaInicioOperacao then reads that context's operation and numbers it by one
 * of three routes: electronic-document sale, local or server numbering for other documents, or
 * counters read from the fiscal printer. Every route ends in geraSequenciaOperacao, which assigns
 * the sequence and inserts the operation, its till-closing link and any pending reply message in a
 * single transaction.
 */
package Sistema.RN;

import Requisitos.DadosPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.Model.Configuracao;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProximaSequencia;
import Sistema.Remoto.ClientSatSpringServidorSecundario;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPdv;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;
import br.telnerio.commons.modulo.pdv.regranegocio.NumeracaoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;

public class InicioOperacao {

    /**
     * Both fields are captured once, when the object is built, so the branch office reflects the
     * session as it stood at that moment.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final Filial filial = pdvControl.getSessao().getFilial();

    /**
     * Expects iniciaNovaOperacao to have set the controller's operation context first, since the
     * operation is read from it here.
     */
    public void marcaInicioOperacao() {

        Operacao operacao = pdvControl.getOperacaoContexto().getOperacao();

        ImpressoraFiscalInterface impressoraFiscal = pdvControl.getImpressoraFiscal();
        boolean mei = LicencaEvdeMex.getInstance().isMEI();

        if (pdvControl.isNfceOuSat()) {
            // The flag is on only when the configured value is exactly 1; a missing entry defaults
            // to 0, which means off.
            boolean autorizacaoLocal = pdvControl.getConfiguracao().getInt(InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""), 0) == 1;
            if (operacao.getTipo().isCupomFiscal()) {
                this.marcaInicioVendaNfceOuSat(operacao, autorizacaoLocal);
            } else {
                this.marcaInicioOutrasOperacoes(operacao, autorizacaoLocal);
            }
            // Monitoring is notified only on the NFC-e/SAT branch, after numbering, with the
            // context's current subtotal.
            pdvControl.getMonitoramento().inicioOperacao(operacao, pdvControl.getOperacaoContexto().getTotalizadores().getValorSubTotal());
        } else {
            if (mei) {
                // Under the MEI license no printer counters are read; autorizacaoLocal is forced
                // to true, so the number comes from local numbering rather than the server.
                this.marcaInicioOutrasOperacoes(operacao, true);
            } else {
                this.marcaInicioOperacaoECF(operacao, impressoraFiscal);
            }
        }
    }

    private void marcaInicioVendaNfceOuSat(Operacao operacao, boolean autorizacaoLocal) {

        // Date and start time are overwritten with the current clock, replacing the movement date
        // set in iniciaNovaOperacao.
        operacao.setNfce(true);
        operacao.setTipoDocumento(3);
        operacao.setData(DataHoraFactory.getData());
        operacao.setHoraInicial(DataHoraFactory.getDataHora());
        operacao.setAutorizacaoLocal(autorizacaoLocal);
        operacao.setTipoPdv(TipoPdv.DESKTOP);
        if (pdvControl.isNfce()) {
            operacao.setVersaoNfce(VersaoLayoutNfe.V4);
            operacao.setTipoAmbienteNfce(filial.getParametroNfceSat().getTipoAmbienteNfce());
            operacao.setFormaEmissaoNfce(filial.getParametroNfceSat().getFormaEmissaoNfce());
            // Only NFC-e fills the version, environment, emission form and numeric key; in SAT
            // mode these fields are left unset.
            operacao.setNumeroChaveAcessoNfce(Util.string2Integer(Util.gerarCodigoNumericoNfe()));
        }
        geraSequenciaOperacao(operacao);
        pdvControl.getLog().escreve("", ImpressoraChequeFactory.IIiIiiiIIIII("") + operacao.getTipo()
                + InicializaImpressoraNaoFiscal.IIiIiiiIIIII("") + operacao.getSequencia());
    }

    private void marcaInicioOutrasOperacoes(Operacao operacao, boolean autorizacaoLocal) {

        // The flag selects where the operation number comes from: the local numbering rule or a
        // blocking request to the remote server.
        if (autorizacaoLocal) {
            buscarNumeroOperacaoLocal(operacao);
        } else {
            buscarNumeroOperacaoNoServidor(operacao);
        }

        geraSequenciaOperacao(operacao);
        pdvControl.getLog().escreve("", ImpressoraChequeFactory.IIiIiiiIIIII("") + operacao.getTipo()
                + InicializaImpressoraNaoFiscal.IIiIiiiIIIII("") + operacao.getCoo()
                + ImpressoraChequeFactory.IIiIiiiIIIII("") + operacao.getSequencia());
    }

    private void marcaInicioOperacaoECF(Operacao operacao, ImpressoraFiscalInterface impressoraFiscal) {
        // Local authorization is forced on for every printer-based operation, whatever the
        // configuration says.
        operacao.setCrz(pdvControl.getEcfCrz());
        operacao.setAutorizacaoLocal(true);

        // These sale-like types read the COO with argument 0 plus the CCF, and are the only types
        // checked against an already recorded COO.
        if (operacao.getTipo() == TipoOperacao.VENDA || operacao.getTipo() == TipoOperacao.DESCARGA_PREVENDAS
                || operacao.getTipo() == TipoOperacao.VENDA_MANUAL || operacao.getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
            operacao.setCoo(impressoraFiscal.getCOO(0));
            operacao.setCcfgnf(impressoraFiscal.getCCF());
            verificaCOODuplicado(operacao);
        } else {
            if (operacao.getTipo() == TipoOperacao.CANCELAMENTO_RECEBIMENTO || operacao.getTipo() == TipoOperacao.CORRESPONDENTE_BANCARIO
                    || operacao.getTipo() == TipoOperacao.CANCELAMENTO_CORRESPONDENTE_BANCARIO) {
                operacao.setCoo(impressoraFiscal.getCOO(2));
            } else {
                if (operacao.getTipo() == TipoOperacao.RECARGA_CELULAR) {
                    boolean modeloIcmsB = Configuracao.getInstance().getInt(InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""), 0) == 1;
                    if (modeloIcmsB) {
                        operacao.setCoo(impressoraFiscal.getCOO(1));
                        // Stores one more than the counter the printer reports, so a reported 41
                        // is saved as 42.
                        operacao.setCcfgnf(impressoraFiscal.getGNF() + 1);
                    } else {
                        operacao.setCoo(impressoraFiscal.getCOO(2));
                    }
                } else {
                    operacao.setCoo(impressoraFiscal.getCOO(1));
                    operacao.setCcfgnf(impressoraFiscal.getGNF() + 1);
                }
            }
        }

        // VENDA MANUAL DISPENSA A VALIDACAO DE COO E CRZ
        if (operacao.getTipo() != TipoOperacao.VENDA_MANUAL) {
            // A null or zero COO or CRZ ends in a fatal error, so a printer that returns no
            // counter stops the operation before anything is saved.
            if (Util.intNullOuZero(operacao.getCoo())) {
                pdvControl.erroFatal(ImpressoraChequeFactory.IIiIiiiIIIII(""), InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));
            }
            if (Util.intNullOuZero(operacao.getCrz())) {
                pdvControl.erroFatal(ImpressoraChequeFactory.IIiIiiiIIIII(""), InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));
            }
        }

        LocalDate dataMovimento = DataHoraFactory.getData();

        // A null date becomes 999 so that it always fails the check below. Absolute distances of 0
        // or 1 day pass, so a date one day before or after today is accepted, while a gap of 2
        // days is fatal.
        long diferenca = operacao.getData() == null ? 999 : ChronoUnit.DAYS.between(operacao.getData(), dataMovimento);

        diferenca = Math.abs(diferenca);

        if (diferenca > 1) {
            pdvControl.getLog().escreve("", ImpressoraChequeFactory.IIiIiiiIIIII("") + operacao.getData()
                    + InicializaImpressoraNaoFiscal.IIiIiiiIIIII("") + dataMovimento);
            pdvControl.erroFatal(ImpressoraChequeFactory.IIiIiiiIIIII(""), "");
        }

        geraSequenciaOperacao(operacao);
        pdvControl.getLog().escreve("", InicializaImpressoraNaoFiscal.IIiIiiiIIIII("") + operacao.getTipo()
                + ImpressoraChequeFactory.IIiIiiiIIIII("") + operacao.getCoo()
                + InicializaImpressoraNaoFiscal.IIiIiiiIIIII("") + operacao.getSequencia());
    }

    /**
     * Leaves COO, sequence and closing id empty; those are filled later by marcaInicioOperacao.
     */
    public OperacaoContexto iniciaNovaOperacao(TipoOperacao tipoOperacao) {
        Operacao operacao = new Operacao();
        operacao.setTipo(tipoOperacao);
        operacao.setEmpresa(pdvControl.getConfiguracao().getString(ImpressoraChequeFactory.IIiIiiiIIIII("")));
        operacao.setFilial(pdvControl.getConfiguracao().getString(InicializaImpressoraNaoFiscal.IIiIiiiIIIII("")));
        operacao.setUsuario(pdvControl.getUsuario().getCodigo());
        operacao.setData(pdvControl.getDataMovimento());
        operacao.setHoraInicial(DataHoraFactory.getDataHora());
        operacao.setPdv(pdvControl.getConfiguracao().getInt(ImpressoraChequeFactory.IIiIiiiIIIII("")));
        operacao.setEcfSerie(pdvControl.getEcfNumeroSerie());
        operacao.setEcfModelo(pdvControl.getEcfModelo());
        operacao.setEcfMarca(pdvControl.getEcfMarca());
        operacao.setEcfTipo(pdvControl.getEcfTipo());
        operacao.setEcfMfAdicional(pdvControl.getEcfLetraMFAdicional());
        operacao.setEcfProprietario(pdvControl.getEcfProprietario());
        operacao.setCro(pdvControl.getEcfCro());
        operacao.setCentroLucro(pdvControl.getUsuario().getCentroLucro());
        operacao.setConvenioIcmsEcf(pdvControl.getImpressoraFiscal().getConvenioIcms());
        operacao.setReplicacao(StatusReplicacao.OPERACAO_EM_ANDAMENTO);
        // Marked local when the SAT client is the secondary-server kind or the terminal is not in
        // network mode.
        operacao.setOperacaoLocal(pdvControl.getClientSat() instanceof ClientSatSpringServidorSecundario || !pdvControl.isModoOperacaoRede());
        operacao.setIntegracao(0);
        operacao.setCnpjEmissor(Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj()));
        operacao.setUuid(UUID.randomUUID());

        if (tipoOperacao == TipoOperacao.VENDA_MANUAL) {
            operacao.setManual(true);
            // Manual sales are flagged and given document type 1 here; the printer path later
            // skips the COO and CRZ checks for them.
            operacao.setTipoDocumento(1);
        }
        operacao.setCfop(pdvControl.getConfiguracao().getString(InicializaImpressoraNaoFiscal.IIiIiiiIIIII("")));
        operacao.setRegistraProducao(pdvControl.isRegistraProducaoVenda());

        OperacaoContexto operacaoContexto = new OperacaoContexto();
        operacaoContexto.setOperacao(operacao);

        // A price schedule is attached only to plain VENDA operations and only when the user's
        // schedule is non-null and non-zero.
        if (!Util.longNullOuZero(pdvControl.getUsuario().getPautaPreco()) && tipoOperacao.equals(TipoOperacao.VENDA)) {
            operacaoContexto.setPautaPrecos(pdvControl.getUsuario().getPautaPreco());
        }

        // Replaces the controller's context, so any earlier operation context is no longer
        // reachable through it.
        pdvControl.setOperacaoContexto(operacaoContexto);
        return operacaoContexto;
    }

    private void geraSequenciaOperacao(Operacao operacao) {

        // All audit fields are set before the transaction opens, so a failed insert still leaves
        // them on the object in memory.
        operacao.setSequencia(new ProximaSequencia().get(operacao));
        operacao.setAtualizacao(1);
        operacao.setLocalhost(Util.left(Util.getLocalHost(), 20));
        operacao.setMd5(pdvControl.getMd5());
        operacao.setHash2(ImpressoraFiscalControle.encriptaNumeroSerie(operacao.getEcfSerie()));
        operacao.setVersaoEvdeMex(DadosPafEcf.VERSAO);

        try {
            ConnectionSql.inicioTransacao();

            // Fetching the closing id can close the till and create a new closing record, and it
            // runs after the transaction has started.
            operacao.setIdFechamento(getIdFechamento(operacao.getHoraInicial()));
            operacao.setFechamentoLocal(!pdvControl.fechamentoPdvAtivo());

            OperacaoRN.getInstance().incluir(operacao, pdvControl.getSessao());

            // Runs after the insert and reads the operation's id at that point.
            gravarRespostasMercafacil(operacao);

            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException trowable) {
            ConnectionSql.rollback();
            pdvControl.erroFatal(trowable);
        } catch (Throwable trowable) {
            ConnectionSql.rollback();
            throw new UnicoException(ImpressoraChequeFactory.IIiIiiiIIIII(""), trowable);
        }
    }

    private void verificaCOODuplicado(Operacao operacao) {
        // A zero COO skips the lookup entirely.
        if (operacao.getCoo().compareTo(0) == 0) {
            return;
        }

        USelect select = new USelect(InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(ImpressoraChequeFactory.IIiIiiiIIIII("")));
        select.add(new Referencia(InicializaImpressoraNaoFiscal.IIiIiiiIIIII("")));
        select.add(new Referencia(ImpressoraChequeFactory.IIiIiiiIIIII("")));
        select.add(new Referencia(InicializaImpressoraNaoFiscal.IIiIiiiIIIII("")));
        // A match needs the same date, COO and printer serial number; a single row found is enough
        // to trigger the fatal error below.
        select.add(new Condicao(ImpressoraChequeFactory.IIiIiiiIIIII(""), Operador.IGUAL, operacao.getData()));
        select.add(new Condicao(InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""), Operador.IGUAL, operacao.getCoo().intValue()));
        select.add(new Condicao(ImpressoraChequeFactory.IIiIiiiIIIII(""), Operador.IGUAL, operacao.getEcfSerie()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        boolean achou = sql.next();
        // The cursor is closed before any error is raised, so the result set is not left open.
        sql.close();

        //SE EXISTIR UM COO IRREGULAR: ENTAO EXCEPTION!
        if (achou) {
            pdvControl.erroFatal(InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""), ImpressoraChequeFactory.IIiIiiiIIIII("") + operacao.getCoo());
        }
    }

    private void buscarNumeroOperacaoLocal(Operacao operacao) {
        try {
            // When the numbering rule fails with a user message, the error becomes fatal and the
            // operation gets no COO.
            int coo = NumeracaoOperacaoRN.getInstance().getProximoNumero(pdvControl.getSessao());
            operacao.setData(DataHoraFactory.getData());
            operacao.setHoraInicial(DataHoraFactory.getDataHora());
            operacao.setCoo(coo);
            operacao.setAutorizacaoLocal(true);
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.erroFatal(e);
        }
    }

    private void buscarNumeroOperacaoNoServidor(Operacao operacao) {
        //numeracao pode retornar erro do servidor, neste caso deve tentar reconectar
        //mesmo em mensagem de erro customizado
        pdvControl.getLog().escreve("", InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));

        // Keeps calling the server until a reply is parsed. Each failure carrying a user message
        // asks the operator through prompt; declining raises a fatal error, and accepting tries
        // again. Other exceptions leave the loop and propagate.
        while (true) {
            try {
                Map operacaoInfo = pdvControl.getRemotoClient().getNumeracaoOperacao();

                LocalDateTime dataHora = DataHoraFactory.string2LocalDateTime((String) operacaoInfo.get(ImpressoraChequeFactory.IIiIiiiIIIII("")),
                        InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));
                operacao.setCoo(Util.string2Integer((String) operacaoInfo.get(ImpressoraChequeFactory.IIiIiiiIIIII(""))));
                operacao.setHoraInicial(dataHora);
                // Date and start time come from the server's reply rather than the local clock.
                operacao.setData(dataHora.toLocalDate());
                break;
            } catch (UnicoMensagemUsuarioException e) {
                prompt();
            }
        }
    }

    private void prompt() {
        boolean confirma = pdvControl.confirma(InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""), ImpressoraChequeFactory.IIiIiiiIIIII(""),
                InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));
        if (!confirma) {
            pdvControl.erroFatal(ImpressoraChequeFactory.IIiIiiiIIIII(""), InicializaImpressoraNaoFiscal.IIiIiiiIIIII(""));
        }
    }

    /**
     * When no till closing is active, the till is first closed if the date has passed midnight,
     * then a closing is created from the start time if the user has none. In either case the id
     * comes from the user's current closing.
     */
    private Long getIdFechamento(LocalDateTime dataHoraInicial) throws UnicoMensagemUsuarioException {
        if (!pdvControl.fechamentoPdvAtivo()) {
            new FechaCaixaSePassouMeiaNoite().fechar(dataHoraInicial.toLocalDate());
            if (!pdvControl.getUsuario().temFechamento()) {
                FechamentoPdv fechamentoPdv = pdvControl.getClientFechamento().criar(dataHoraInicial);
                new LogaDadosFechamento().logar(fechamentoPdv);
                pdvControl.getUsuario().setFechamento(fechamentoPdv);
            }
        }
        return pdvControl.getUsuario().getFechamento().getId();
    }

    private void gravarRespostasMercafacil(Operacao operacao) throws UnicoMensagemUsuarioException {
        EnvioMercafacil respostaMensagem = pdvControl.getOperacaoContexto().getRespostaMensagemMercafacil();
        // Does nothing when the context holds no pending reply; otherwise it links the reply to
        // this operation and branch and saves it in the caller's open transaction.
        if (respostaMensagem != null) {
            respostaMensagem.setIdOperacao(operacao.getId());
            respostaMensagem.setIdFilial(filial.getId());
            EnvioMercafacilRN.getInstance().incluir(respostaMensagem, pdvControl.getSessao());
        }
    }
}
