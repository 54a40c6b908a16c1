/*
 * Models a payment method (finalizador) as the point-of-sale terminal uses it, and builds lists of
 * these from the records that FinalizadorRN returns. The static factories choose which records to
 * keep from configuration read through PdvControl: every record, only the codes listed as enabled,
 * or an ECF variant that also gives each entry a fiscal-printer finalizer number. toFinalizadorPdv
 * copies each record field by field. It unpacks bit flags, puts in defaults where an enum is null
 * and resolves the current-account id for the session's branch. Instances are mutable beans whose
 * predicates classify them by tipoDocumento, entrada or tipoParcela, and getFinalizador searches
 * the list PdvControl already holds instead of reloading.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;
import Sistema.RN.EsperaReplicacaoTerminar;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalizadorPdv {
    
    /**
     * Values for tipoFinalizador. toFinalizadorPdv always assigns FINALIZADOR_COMUM, so the other
     * three appear only if a caller sets them afterwards.
     */
    public static final int FINALIZADOR_COMUM = 0;
    public static final int FINALIZADOR_ARREDONDAMENTO = 1;
    public static final int FINALIZADOR_DESCONTO_SUBTOTAL = 2;
    public static final int FINALIZADOR_FINANCIAMENTO = 3;

    /**
     * Document-type codes kept as plain ints. The isPos, isTef, isCheque and similar predicates
     * compare tipoDocumento against TipoDocumentoFinalizador ids, not against these constants.
     */
    public static final int DOCUMENTO_CMC7 = 2;
    public static final int DOCUMENTO_POS_CREDITO = 3;
    public static final int DOCUMENTO_POS_DEBITO = 4;
    public static final int DOCUMENTO_CREDITO = 5;
    public static final int DOCUMENTO_CHEQUE = 8;
    public static final int DOCUMENTO_TEF_CREDITO = 10;
    public static final int DOCUMENTO_TEF_DEBITO = 11;
    public static final int DOCUMENTO_PRE_PAGO = 13;
    public static final int TICKET_REFEICAO = 18;
    public static final int ABATIMENTO_PONTOS = 19;
    public static final int CARTEIRA_DIGITAL = 21;

    /**
     * TIPO_VENCIMENTO_DIA_COMPRA is also the fallback toFinalizadorPdv uses when the record has no
     * tipoVencimento.
     */
    public static final int TIPO_VENCIMENTO_DIA_COMPRA = 0;
    public static final int TIPO_VENCIMENTO_DIA_CLIENTE = 1;

    public static final int SEM_CARTAO_PROPRIO = 0;

    /**
     * SEM_RETAGUARDA is the fallback when the record's tipoRetaguarda is null.
     */
    public static final int SEM_RETAGUARDA = 0;
    public static final int RETAGUARDA_CONTAS_RECEBER = 1;
    public static final int RETAGUARDA_CONTAS_PAGAR = 2;
    public static final int RETAGUARDA_CONTA_CORRENTE = 3;

    /**
     * SEM_PARCELAMENTO is the fallback when the record's tipoParcela is null, and
     * isParcelamentoMensal tests for PARCELAMENTO_MENSAL.
     */
    public static final int SEM_PARCELAMENTO = 0;
    public static final int PARCELAMENTO_MENSAL = 1;
    public static final int PARCELAMENTO_CONDICAO_PAGAMENTO = 2;
    public static final int PARCELAMENTO_UNICO = 3;

    /**
     * toFinalizadorPdv maps the record's boolean isTipoVerificacao onto exactly these two values.
     */
    public static final int SEM_VERIFICACAO = 0;
    public static final int VERIFICACAO_AUTORIZACAO_SUPERVISOR = 1;

    /**
     * The numbers are not in declaration order: NAO_IMPRIMIR is 2 and VIA_CLIENTE is 3.
     * NAO_IMPRIMIR is the fallback for a null tipoImpressao in toFinalizadorPdv, while a directly
     * constructed instance starts at NORMAL.
     */
    public static final int TIPO_IMPRESSAO_NORMAL = 0;
    public static final int TIPO_IMPRESSAO_IMPRIME_VIA_CAIXA = 1;
    public static final int TIPO_IMPRESSAO_IMPRIME_VIA_CLIENTE = 3;
    public static final int TIPO_IMPRESSAO_NAO_IMPRIMIR = 2;

    /**
     * ENTRADA_PRAZO satisfies both isEntrada and isPrazo, ENTRADA_SIM only isEntrada and
     * ENTRADA_NAO only isPrazo.
     */
    public static final int ENTRADA_NAO = 0;
    public static final int ENTRADA_SIM = 1;
    public static final int ENTRADA_PRAZO = 2;

    /**
     * toFinalizadorPdv takes its troco fallback from TipoTroco.SEM_TROCO.getId(), not from
     * SEM_TROCO here.
     */
    public static final int SEM_TROCO = 0;
    public static final int TROCO_DINHEIRO = 1;
    public static final int TROCO_CONTRAVALE = 2;
    
    /**
     * Database id, used to look up the branch link in getIdContaCorrente. The configuration lists
     * and getFinalizador match on codigo instead.
     */
    private long id;
    private int codigo = 0;
    private String nome = "";
    private String abreviacao = "";
    /**
     * General shortcut key. getTecla(TipoOperacao) replaces it with teclaVenda, teclaRecebimento
     * or teclaValePresente when that field is greater than zero.
     */
    private int tecla;
    private int teclaVenda;
    private int teclaRecebimento;
    private int teclaValePresente;
    /**
     * These initial values hold only for instances built with the bare constructor.
     * toFinalizadorPdv overwrites entrada with ENTRADA_NAO when the record has no entrada, so the
     * two paths can disagree.
     */
    private int entrada = ENTRADA_SIM;
    private int troco = SEM_TROCO;
    private int tipoDocumento;
    private int integracao = 0;
    /**
     * Defaults of true for venda, recebimento and recebimentoNegociacao are replaced by the bit
     * tests in toFinalizadorPdv for every loaded record.
     */
    private boolean venda = true;
    private boolean recebimento = true;
    private boolean recebimentoNegociacao = true;
    private boolean cartaoFidelidade = true;
    private boolean sangria = false;
    private boolean doacao = false;
    private boolean adiantamento = false;
    private boolean prePago = false;
    private boolean ticketRefeicao = false;
    private boolean valePresente = true;
    private boolean recargaCelular = false;
    private boolean garantiaEstendida = false;
    private boolean cadastraCliente = false;
    /**
     * Filled only by getFinalizadoresEcfCompatibilidade and getFinalizadoresEcfNovaConfiguracao.
     * It stays 0 for the NFC-e/SAT/MEI list and for getFinalizadoresTodos.
     */
    private int finalizadorImpressoraFiscal = 0;
    private int numeroCupomVinculadoImpressoraFiscal = 0;
    private boolean cliente = false;
    private int tipoParcela = SEM_PARCELAMENTO;
    private boolean valor = true;
    private boolean data = false;
    private boolean cpf = false;
    private int numeroMaximoParcelas = 0;
    private String tipoDocumentoRetaguarda = "";
    private String tipoCobrancaRetaguarda = "";
    private int tipoVencimento = TIPO_VENCIMENTO_DIA_COMPRA;
    private int tipoImpressao = TIPO_IMPRESSAO_NORMAL;
    private int tipoVerificacao = SEM_VERIFICACAO;
    private int tipoRetaguarda = SEM_RETAGUARDA;
    private int tipoCartaoProprio = SEM_CARTAO_PROPRIO;
    private int formatoContasPagar = 0;
    private BigDecimal valorMaximo = BigDecimal.ZERO;
    private BigDecimal valorMinimoParcela = BigDecimal.ZERO;
    private int tipoFinalizador = FINALIZADOR_COMUM;
    private int tipoEdicaoParcela;
    private boolean pularParaMes;
    /**
     * Set only in getFinalizadoresHabilitados, so entries from getFinalizadoresTodos keep false.
     */
    private boolean abreGaveta;
    /**
     * True only for the single finalizer whose code equals the configured contract code (see
     * toFinalizadorPdv).
     */
    private boolean contrato;
    private int quantidadeMaxima;
    private int diasUso;
    private boolean precisaSenhaVenda;
    private boolean precisaSenhaRecebimento;
    private boolean precisaSenhaDoacao;
    private String modeloComprovanteCredito;
    private BigDecimal cartaoFidelidadeValor;
    private int cartaoFidelidadePontos;
    /**
     * toFinalizadorPdv does not copy this flag; it changes only through setRapido.
     */
    private boolean rapido;
    private boolean banco;
    private boolean agencia;
    private boolean conta;
    private boolean emitente;
    private int linhasEntreParcelas;
    private Long idPlanoConta;
    private boolean informarAutorizacaoPOS;
    private boolean agruparCentavosPrimeiraParcela;
    private String nomeRede;
    /**
     * Branch-specific current account when a FinalizadorContaCorrente link exists, otherwise the
     * finalizer's own account id.
     */
    private Long idContaCorrente;
    private BigDecimal percentualDesconto;
    private BigDecimal percentualAcrescimo;
    /**
     * Holds an immutable empty set when the record's text is blank, so callers must not add to it
     * in that case.
     */
    private Set<TipoOperacao> operacoesDescontoAcrescimo;
    private boolean imprimirEncargosFinanceiros;
    private boolean posIntegrado;
    private boolean geraCupomPromocional;
    private boolean valeGas;

    /**
     * Each call reloads records from FinalizadorRN and builds new FinalizadorPdv instances, so
     * edits to one returned list do not reach another. buscarTodos skips the configuration filter
     * and the gaveta and fiscal-printer assignments.
     */
    public static List<FinalizadorPdv> getFinalizadores(PdvControl pdvControl, boolean buscarTodos) {
        return buscarTodos ? getFinalizadoresTodos(pdvControl)
                           : getFinalizadores(pdvControl);
    }

    /**
     * Keeps the order of buscarLista and leaves abreGaveta false and finalizadorImpressoraFiscal 0
     * on every entry. The list is presized to the record count because exactly one entry is added
     * per record.
     */
    private static List<FinalizadorPdv> getFinalizadoresTodos(PdvControl pdvControl) {
        List<Finalizador> lista = FinalizadorRN.getInstance().buscarLista();

        List<FinalizadorPdv> lista2 = new ArrayList<>(lista.size());
        lista.forEach(
            finalizador -> lista2.add(toFinalizadorPdv(pdvControl, finalizador))
        );

        return lista2;
    }

    /**
     * NFC-e, SAT and MEI terminals use the enabled list as is. Other terminals go through the ECF
     * path, which also keeps only the entries that have a fiscal-printer number.
     */
    private static List<FinalizadorPdv> getFinalizadores(PdvControl pdvControl) {
        if (pdvControl.isNfceOuSat() || pdvControl.isMEI()) {
            return getFinalizadoresHabilitados(pdvControl);
        }

        return getFinalizadoresEcf(pdvControl);
    }

    /**
     * When the newer configuration string is present it is split into entries that each carry a
     * code and a fiscal number. Otherwise the older positional format is read.
     */
    private static List<FinalizadorPdv> getFinalizadoresEcf(PdvControl pdvControl) {
        String val = pdvControl.getConfiguracao().getString(PendenciaNfceCE.xorDecodeString(""), "");
        if (!val.isEmpty()) {
            return getFinalizadoresEcfNovaConfiguracao(pdvControl,
                    val.split(EsperaReplicacaoTerminar.decodeString("")));
        }

        return getFinalizadoresEcfCompatibilidade(pdvControl);
    }

    /**
     * Older positional format: the i-th word of the configuration string is the fiscal number of
     * the i-th entry, in the order getFinalizadoresHabilitados returns them. With three enabled
     * finalizers and three words, each gets its own word. With three finalizers and two words the
     * counts differ, nothing is mapped and an empty list comes back.
     */
    private static List<FinalizadorPdv> getFinalizadoresEcfCompatibilidade(PdvControl pdvControl) {
        List<FinalizadorPdv> lista = new ArrayList<>();

        List<FinalizadorPdv> finalizadores = getFinalizadoresHabilitados(pdvControl);

        String idsFinalizadoresImpressoraFiscal = pdvControl.getConfiguracao()
            .getString(PendenciaNfceCE.xorDecodeString(""), "");
        String[] palavrasEcf = idsFinalizadoresImpressoraFiscal.split(EsperaReplicacaoTerminar.decodeString(""));
        // A length mismatch is treated as unusable configuration rather than a partial match, so
        // the method returns the empty list built above.
        if (palavrasEcf.length == finalizadores.size()) {
            int i = 0;
            while (i < palavrasEcf.length) {
                FinalizadorPdv finalizador = finalizadores.get(i);
                finalizador.setFinalizadorImpressoraFiscal(Util.string2int(palavrasEcf[i]));
                // Adds the same object that just received its fiscal number, so the entry and the
                // updated finalizer are one instance.
                lista.add(finalizadores.get(i));
                i++;
            }
        }
        return lista;
    }

    /**
     * The result follows the order of the configuration entries, not the enabled list. Codes that
     * are not enabled are dropped silently. If a code appears twice, the same instance is added
     * twice and keeps the fiscal number of the later entry.
     */
    private static List<FinalizadorPdv> getFinalizadoresEcfNovaConfiguracao(PdvControl pdvControl,
        String[] val) {

        List<FinalizadorPdv> lista = new ArrayList<>();
        List<FinalizadorPdv> finalizadores = getFinalizadoresHabilitados(pdvControl);
        for (String v : val) {
            String[] aux = v.split(PendenciaNfceCE.xorDecodeString(""));
            // The first part of the entry is the finalizer code, compared with codigo, not with
            // the database id.
            int id = Util.string2Integer(aux[0]);
            FinalizadorPdv p = finalizadores.stream()
                .filter(f -> f.getCodigo() == id)
                .findFirst()
                .orElse(null);
            if (p != null) {
                // The second part of the entry becomes this finalizer's fiscal-printer number.
                p.setFinalizadorImpressoraFiscal(Util.string2int(aux[1]));
                lista.add(p);
            }
        }
        return lista;
    }

    /**
     * A record is enabled when its code appears in the configured code list. Its position in that
     * list also indexes a parallel list that tells whether the finalizer opens the cash drawer.
     * The result keeps the order of buscarLista, not the configured order.
     */
    private static List<FinalizadorPdv> getFinalizadoresHabilitados(PdvControl pdvControl) {
        String idsFinalizadoresNaoAbremGaveta =
            pdvControl.getConfiguracao().getString(EsperaReplicacaoTerminar.decodeString(""), "");

        String idsFinalizadoresConfigurados = pdvControl.getConfiguracao()
            .getString(PendenciaNfceCE.xorDecodeString(""), "");
        String[] ids = idsFinalizadoresConfigurados.split(EsperaReplicacaoTerminar.decodeString(""));
        String[] palavrasGaveta = idsFinalizadoresNaoAbremGaveta.split(PendenciaNfceCE.xorDecodeString(""));

        List<FinalizadorPdv> listaFinalizadores = new ArrayList<>();

        for (Finalizador finalizador : FinalizadorRN.getInstance().buscarLista()) {

            String idTmp = Integer.toString(finalizador.getCodigo());
            int pos = -1;

            // Linear search that stops at the first match, so a code listed twice uses its first
            // position for the drawer lookup.
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(idTmp)) {
                    pos = i;
                    break;
                }
            }

            if (pos >= 0) {
                FinalizadorPdv finalizadorPdv = toFinalizadorPdv(pdvControl, finalizador);

                // The drawer opens when the whole drawer configuration is empty, or when the word
                // at the same position is blank. For codes 1, 5 and 7 at positions 0 to 2, a
                // non-blank word at position 1 stops code 5 opening the drawer. A drawer list with
                // only two words also leaves code 7 at position 2 with abreGaveta false.
                finalizadorPdv.setAbreGaveta(
                    idsFinalizadoresNaoAbremGaveta.isEmpty() || (pos < palavrasGaveta.length && palavrasGaveta[pos].equals(""))
                );

                listaFinalizadores.add(finalizadorPdv);
            }
        }

        return listaFinalizadores;
    }

    /**
     * Builds one PdvControl-side copy of a record. The terminal configuration and the session's
     * branch feed the contrato flag and idContaCorrente, so the same record can convert
     * differently on another terminal or branch.
     */
    private static FinalizadorPdv toFinalizadorPdv(PdvControl pdvControl, Finalizador finalizador) {
        FinalizadorPdv p = new FinalizadorPdv();
        p.setId(finalizador.getId());
        p.setCodigo(finalizador.getCodigo());
        p.setNome(finalizador.getNome());
        p.setAbreviacao(finalizador.getAbreviacao());
        p.setTecla(finalizador.getTecla());
        p.setTeclaVenda(finalizador.getTeclaVenda());
        p.setTeclaRecebimento(finalizador.getTeclaRecebimento());
        p.setTeclaValePresente(finalizador.getTeclaValePresente());
        // A null enum falls back to ENTRADA_NAO, which differs from the field's own initial
        // ENTRADA_SIM.
        p.setEntrada(
            finalizador.getEntrada() != null ? finalizador.getEntrada().getId().intValue() : FinalizadorPdv.ENTRADA_NAO
        );
        p.setTroco(
            finalizador.getTroco() != null ? finalizador.getTroco().getId() : TipoTroco.SEM_TROCO.getId()
        );
        p.setTipoDocumento(
            finalizador.getTipoDocumento() != null ? finalizador.getTipoDocumento().getId() : TipoDocumentoFinalizador.SEM_DOCUMENTO.getId()
        );
        p.setIntegracao(finalizador.getIntegracao());
        p.setIdPlanoConta(finalizador.getIdPlanoConta());
        
        // venda is a bit mask: bit value 1 enables the finalizer for sales and bit value 4
        // requires a password. For example 5 gives both true, and 4 requires a password while
        // sales stay disabled.
        int operacoesVenda = finalizador.getVenda();
        p.setVenda((operacoesVenda & 1) == 1);
        p.setPrecisaSenhaVenda((operacoesVenda & 4) == 4);
        p.setInformarAutorizacaoPOS(finalizador.isInformarAutorizacaoPOS());
        
        // Same mask layout as venda, with bit value 2 added for receiving through negotiation. For
        // example 3 enables receiving and negotiation without a password.
        int operacoesRecebimento = finalizador.getRecebimento();
        p.setRecebimento((operacoesRecebimento & 1) == 1);
        p.setRecebimentoNegociacao((operacoesRecebimento & 2) == 2);
        p.setPrecisaSenhaRecebimento((operacoesRecebimento & 4) == 4);
        
        // Bit value 1 enables donations and bit value 4 requires a password; any other bits are
        // ignored.
        int motivosDoacao = finalizador.getDoacao();
        p.setDoacao((motivosDoacao & 1) == 1);
        p.setPrecisaSenhaDoacao((motivosDoacao & 4) == 4);
        
        p.setValePresente(finalizador.isValePresente());
        // Only the exact value 1 counts as enabled, so 2 or any other non-zero value gives false.
        p.setSangria(finalizador.getSangria() == 1);
        p.setAdiantamento(finalizador.isAdiantamento());
        p.setPrePago(finalizador.isPrePago());
        p.setTicketRefeicao(finalizador.isTicketRefeicao());
        p.setGarantiaEstendida(finalizador.isGarantiaEstendida());
        p.setCliente(finalizador.isCliente());
        p.setTipoParcela(
            finalizador.getTipoParcela() != null ? finalizador.getTipoParcela().getId().intValue() : SEM_PARCELAMENTO
        );
        p.setValor(finalizador.isValor());
        p.setData(finalizador.isData());
        p.setCpf(finalizador.isCpf());
        p.setBanco(finalizador.isBanco());
        p.setAgencia(finalizador.isAgencia());
        p.setConta(finalizador.isConta());
        p.setEmitente(finalizador.isEmitente());
        p.setRecargaCelular(finalizador.isRecargaCelular());
        p.setCadastraCliente(finalizador.isCadastraCliente());
        p.setNumeroMaximoParcelas(finalizador.getMaximoParcelas());
        p.setTipoDocumentoRetaguarda(finalizador.getTipoDocumentoRetaguarda());
        p.setTipoCobrancaRetaguarda(finalizador.getTipoCobrancaRetaguarda());
        p.setTipoVencimento(
            finalizador.getTipoVencimento() != null ? finalizador.getTipoVencimento().getId().intValue() : TIPO_VENCIMENTO_DIA_COMPRA
        );
        // The record's boolean maps to the supervisor-authorisation constant or to no
        // verification.
        p.setTipoVerificacao(
            finalizador.isTipoVerificacao() ? VERIFICACAO_AUTORIZACAO_SUPERVISOR : SEM_VERIFICACAO
        );
        p.setTipoRetaguarda(
            finalizador.getTipoRetaguarda() != null ? finalizador.getTipoRetaguarda().getId().intValue() : SEM_RETAGUARDA
        );
        // With no print type on the record the finalizer does not print, unlike a directly
        // constructed instance, which starts at TIPO_IMPRESSAO_NORMAL.
        p.setTipoImpressao(
            finalizador.getTipoImpressao() != null ? finalizador.getTipoImpressao().getId().intValue() : TIPO_IMPRESSAO_NAO_IMPRIMIR
        );
        p.setTipoCartaoProprio(finalizador.getTipoCartaoProprio());
        p.setFormatoContasPagar(finalizador.getFormatoContasPagar());
        p.setValorMaximo(finalizador.getValorMaximo());
        p.setTipoEdicaoParcela(finalizador.getTipoEdicaoParcela());
        // Only the exact value 1 turns on skipping to the month.
        p.setPularParaMes(finalizador.getPularParames() == 1);
        p.setDiasUso(finalizador.getDiasUso());
        p.setQuantidadeMaxima(finalizador.getQuantidadeMaxima());
        p.setValorMinimoParcela(finalizador.getValorMinimoParcela());
        p.setModeloComprovanteCredito(finalizador.getModeloComprovante());
        // Every converted record is a common finalizer, whatever the record holds.
        p.setTipoFinalizador(FINALIZADOR_COMUM);
        p.setNomeRede(finalizador.getNomeRede());
        p.setCartaoFidelidade(finalizador.isCartaoFidelidade());
        p.setCartaoFidelidadePontos(finalizador.getCartaoFidelidadePontos());
        p.setCartaoFidelidadeValor(finalizador.getCartaoFidelidadeValor());
        // Runs one FinalizadorContaCorrenteRN lookup per record for the session's branch, so
        // building a list costs one query per finalizer.
        p.setIdContaCorrente(getIdContaCorrente(finalizador, pdvControl.getSessao().getFilial()));
        p.setLinhasEntreParcelas(finalizador.getLinhasEntreParcelas());
        p.setAgruparCentavosPrimeiraParcela(finalizador.isAgruparCentavosPrimeiraParcela());
        
        // The configured contract code defaults to -1 when absent, which matches no finalizer
        // unless one has code -1. At most the finalizers sharing the configured code get contrato
        // true.
        boolean isContrato = pdvControl.getConfiguracao().getInt(EsperaReplicacaoTerminar.decodeString(""), -1)
                == finalizador.getCodigo().intValue();
        p.setContrato(isContrato);
        
        p.setPercentualDesconto(finalizador.getPercentualDesconto());
        p.setPercentualAcrescimo(finalizador.getPercentualAcrescimo());
        p.setPosIntegrado(finalizador.isPosIntegrado());
        // The record stores the operations as text, which is parsed into TipoOperacao values here.
        p.setOperacoesDescontoAcrescimo(toOperacoesDescontoAcrescimo(finalizador.getOperacoesDescontoAcrescimo()));
        p.setGeraCupomPromocional(finalizador.isGeraCupomPromocional());
        p.setImprimirEncargosFinanceiros(finalizador.isImprimirEncargosFinanceiros());
        p.setValeGas(finalizador.isValeGas());
        
        if (p.getTipoParcela() > 0 && p.getTipoParcela() == PARCELAMENTO_UNICO) {
            p.setTipoParcela(PARCELAMENTO_UNICO);
        }
        
        return p;
    }

    /**
     * Each piece of the text is parsed as an id and looked up in TipoOperacao. Ids with no
     * matching constant are skipped and repeated ids collapse in the HashSet. Null or empty text
     * returns the shared immutable empty set.
     */
    private static Set<TipoOperacao> toOperacoesDescontoAcrescimo(String texto) {
        if (Util.stringNullOrEmpty(texto)) {
            return Collections.emptySet();
        }

        Set<TipoOperacao> s = new HashSet<>();
        for (String op : texto.split(PendenciaNfceCE.xorDecodeString(""))) {
            TipoOperacao operacao = EnumUtils.getPorId(TipoOperacao.class, Util.string2Integer(op));
            if (operacao != null) {
                s.add(operacao);
            }
        }
        return s;
    }

    /**
     * A link for this finalizer and the session branch takes precedence. Without one, the id
     * stored on the finalizer record is returned, which may itself be null.
     */
    private static Long getIdContaCorrente(Finalizador finalizador, Filial filial) {
        FinalizadorContaCorrente filCont = FinalizadorContaCorrenteRN.getInstace()
                .buscarPorFinalizadorFilial(finalizador.getId(), filial.getId());

        if (filCont != null) {
            return filCont.getIdContaCorrente();
        }

        return finalizador.getIdContaCorrente();
    }
    
    /**
     * Returns the general key boxed as Integer and ignores the per-operation keys; use
     * getTecla(TipoOperacao) when the operation is known.
     */
    public Integer getTecla() {
        return tecla;
    }
    
    public int getEntrada() {
        return entrada;
    }

    public String getModeloComprovanteCredito() {
        return modeloComprovanteCredito;
    }
    
    public void setModeloComprovanteCredito(String modeloComprovanteCredito) {
        this.modeloComprovanteCredito = modeloComprovanteCredito;
    }

    /**
     * Searches the list PdvControl already holds, not a fresh load, so it sees any fiscal-printer
     * numbers or flags set on those instances. Returns the first entry with this codigo, or null
     * when none matches, so callers must handle null.
     */
    public static FinalizadorPdv getFinalizador(PdvControl pdvControl, int codigo) {
        List<FinalizadorPdv> finalizadores = pdvControl.getFinalizadores();

        for (int x = 0; x < finalizadores.size(); x++) {
            FinalizadorPdv finalizador = finalizadores.get(x);

            if (finalizador.getCodigo() == codigo) {
                return finalizador;
            }
        }

        return null;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(final int codigo) {
        this.codigo = codigo;
    }
    
    public String getNome() {
        return nome;
    }
    
    public void setNome(String nome) {
        this.nome = nome;
    }
    
    public String getAbreviacao() {
        return abreviacao;
    }
    
    public void setAbreviacao(String abreviacao) {
        this.abreviacao = abreviacao;
    }

    /**
     * True for ENTRADA_SIM and ENTRADA_PRAZO. Any value outside 0 to 2 makes both this and isPrazo
     * false.
     */
    public boolean isEntrada() {

        if ((entrada == ENTRADA_SIM) || (entrada == ENTRADA_PRAZO)) {
            return true;
        }

        return false;
    }

    /**
     * True for ENTRADA_NAO and ENTRADA_PRAZO, so a PRAZO finalizer is both an entrada and a prazo.
     */
    public boolean isPrazo() {

        if ((entrada == ENTRADA_NAO) || (entrada == ENTRADA_PRAZO)) {
            return true;
        }

        return false;
    }
    
    public void setEntrada(int entrada) {
        this.entrada = entrada;
    }
    
    public int getTroco() {
        return troco;
    }
    
    public void setTroco(int troco) {
        this.troco = troco;
    }
    
    public int getTipoDocumento() {
        return tipoDocumento;
    }
    
    public void setTipoDocumento(int tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }
    
    public int getTipoImpressao() {
        return tipoImpressao;
    }
    
    public void setTipoImpressao(int tipoImpressao) {
        this.tipoImpressao = tipoImpressao;
    }

    public int getIntegracao() {
        return integracao;
    }

    public void setIntegracao(int integracao) {
        this.integracao = integracao;
    }
    
    public boolean isVenda() {
        return venda;
    }
    
    public void setVenda(boolean venda) {
        this.venda = venda;
    }
    
    public boolean isRecebimento() {
        return recebimento;
    }
    
    public void setRecebimento(boolean recebimento) {
        this.recebimento = recebimento;
    }
    
    public boolean isSangria() {
        return sangria;
    }
    
    public void setSangria(boolean sangria) {
        this.sangria = sangria;
    }
    
    public boolean isValePresente() {
        return valePresente;
    }
    
    public void setValePresente(boolean valePresente) {
        this.valePresente = valePresente;
    }
    
    public int getFinalizadorImpressoraFiscal() {
        return finalizadorImpressoraFiscal;
    }
    
    public void setFinalizadorImpressoraFiscal(int finalizadorImpressoraFiscal) {
        this.finalizadorImpressoraFiscal = finalizadorImpressoraFiscal;
    }
    
    public int getNumeroCupomVinculadoImpressoraFiscal() {
        return numeroCupomVinculadoImpressoraFiscal;
    }
    
    public void setNumeroCupomVinculadoImpressoraFiscal(int numeroCupomVinculadoImpressoraFiscal) {
        this.numeroCupomVinculadoImpressoraFiscal = numeroCupomVinculadoImpressoraFiscal;
    }
    
    public boolean isCliente() {
        return cliente;
    }
    
    public void setCliente(boolean cliente) {
        this.cliente = cliente;
    }
    
    public boolean isValor() {
        return valor;
    }
    
    public void setValor(boolean valor) {
        this.valor = valor;
    }
    
    public boolean isData() {
        return data;
    }
    
    public void setData(boolean data) {
        this.data = data;
    }
    
    public boolean isCpf() {
        return cpf;
    }
    
    public void setCpf(boolean cpf) {
        this.cpf = cpf;
    }
    
    public int getNumeroMaximoParcelas() {
        return numeroMaximoParcelas;
    }
    
    /**
     * Fed from the record's getMaximoParcelas in toFinalizadorPdv.
     */
    public void setNumeroMaximoParcelas(int maximoParcelas) {
        this.numeroMaximoParcelas = maximoParcelas;
    }
    
    public String getTipoDocumentoRetaguarda() {
        return tipoDocumentoRetaguarda;
    }
    
    public void setTipoDocumentoRetaguarda(String tipoDocumentoRetaguarda) {
        this.tipoDocumentoRetaguarda = tipoDocumentoRetaguarda;
    }
    
    public String getTipoCobrancaRetaguarda() {
        return tipoCobrancaRetaguarda;
    }
    
    public void setTipoCobrancaRetaguarda(String tipoCobrancaRetaguarda) {
        this.tipoCobrancaRetaguarda = tipoCobrancaRetaguarda;
    }
    
    public int getTipoVencimento() {
        return tipoVencimento;
    }
    
    public void setTipoVencimento(int tipoVencimento) {
        this.tipoVencimento = tipoVencimento;
    }
    
    public int getTipoRetaguarda() {
        return tipoRetaguarda;
    }
    
    public void setTipoRetaguarda(int tipoRetaguarda) {
        this.tipoRetaguarda = tipoRetaguarda;
    }
    
    public int getTipoCartaoProprio() {
        return tipoCartaoProprio;
    }
    
    public void setTipoCartaoProprio(int tipoCartaoProprio) {
        this.tipoCartaoProprio = tipoCartaoProprio;
    }
    
    public int getFormatoContasPagar() {
        return formatoContasPagar;
    }
    
    public void setFormatoContasPagar(int formatoContasPagar) {
        this.formatoContasPagar = formatoContasPagar;
    }
    
    public int getTipoParcela() {
        return tipoParcela;
    }
    
    public void setTipoParcela(int tipoParcela) {
        this.tipoParcela = tipoParcela;
    }
    
    public BigDecimal getValorMaximo() {
        return valorMaximo;
    }
    
    public void setValorMaximo(BigDecimal valorMaximo) {
        this.valorMaximo = valorMaximo;
    }
    
    /**
     * Lower bound per instalment, copied from the record's getValorMinimoParcela.
     */
    public void setValorMinimoParcela(BigDecimal valor) {
        this.valorMinimoParcela = valor;
    }
    
    public BigDecimal getValorMinimoParcela() {
        return valorMinimoParcela;
    }
    
    public int getTipoFinalizador() {
        return tipoFinalizador;
    }
    
    public void setTipoFinalizador(int tipoFinalizador) {
        this.tipoFinalizador = tipoFinalizador;
    }
    
    /**
     * Starts from the general key and replaces it only when the key for the given operation is
     * positive. With tecla 7 and teclaVenda 0, VENDA returns 7; with teclaVenda 3 it returns 3.
     * Other operations, and a null tipo, always return the general key.
     */
    public int getTecla(TipoOperacao tipo) {
        int tecla = this.tecla;
        if (tipo == TipoOperacao.VENDA && teclaVenda > 0) {
            tecla = teclaVenda;
        }
        if (tipo == TipoOperacao.RECEBIMENTO && teclaRecebimento > 0) {
            tecla = teclaRecebimento;
        }
        if (tipo == TipoOperacao.VALE_PRESENTE && teclaValePresente > 0) {
            tecla = teclaValePresente;
        }
        return tecla;
    }
    
    public void setTecla(int tecla) {
        this.tecla = tecla;
    }
    
    public int getTeclaRecebimento() {
        return teclaRecebimento;
    }
    
    public void setTeclaRecebimento(int TeclaRecebimento) {
        this.teclaRecebimento = TeclaRecebimento;
    }
    
    public int getTeclaValePresente() {
        return teclaValePresente;
    }
    
    public void setTeclaValePresente(int teclaValePresente) {
        this.teclaValePresente = teclaValePresente;
    }
    
    public int getTeclaVenda() {
        return teclaVenda;
    }
    
    public void setTeclaVenda(int teclaVenda) {
        this.teclaVenda = teclaVenda;
    }
    
    public int getTipoVerificacao() {
        return tipoVerificacao;
    }
    
    public void setTipoVerificacao(int tipoVerificacao) {
        this.tipoVerificacao = tipoVerificacao;
    }
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }

    public int getTipoEdicaoParcela() {
        return tipoEdicaoParcela;
    }

    public void setTipoEdicaoParcela(int tipoEdicaoParcela) {
        this.tipoEdicaoParcela = tipoEdicaoParcela;
    }

    public boolean isPularParaMes() {
        return pularParaMes;
    }

    public void setPularParaMes(boolean pularParaMes) {
        this.pularParaMes = pularParaMes;
    }

    public boolean isAbreGaveta() {
        return abreGaveta;
    }

    public void setAbreGaveta(boolean abreGaveta) {
        this.abreGaveta = abreGaveta;
    }

    public boolean isDoacao() {
        return doacao;
    }

    public void setDoacao(boolean doacao) {
        this.doacao = doacao;
    }

    public boolean isContrato() {
        return contrato;
    }

    public void setContrato(boolean contrato) {
        this.contrato = contrato;
    }

    public boolean isRecebimentoNegociacao() {
        return recebimentoNegociacao;
    }

    public void setRecebimentoNegociacao(boolean recebimentoNegociacao) {
        this.recebimentoNegociacao = recebimentoNegociacao;
    }

    public int getDiasUso() {
        return diasUso;
    }

    public void setDiasUso(int diasUso) {
        this.diasUso = diasUso;
    }

    public int getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public void setQuantidadeMaxima(int quantidadeMaxima) {
        this.quantidadeMaxima = quantidadeMaxima;
    }

    public boolean isPrecisaSenhaDoacao() {
        return precisaSenhaDoacao;
    }

    public void setPrecisaSenhaDoacao(boolean precisaSenhaDoacao) {
        this.precisaSenhaDoacao = precisaSenhaDoacao;
    }

    public boolean isPrecisaSenhaRecebimento() {
        return precisaSenhaRecebimento;
    }

    public void setPrecisaSenhaRecebimento(boolean precisaSenhaRecebimento) {
        this.precisaSenhaRecebimento = precisaSenhaRecebimento;
    }

    public boolean isPrecisaSenhaVenda() {
        return precisaSenhaVenda;
    }

    public void setPrecisaSenhaVenda(boolean precisaSenhaVenda) {
        this.precisaSenhaVenda = precisaSenhaVenda;
    }

    public boolean isCartaoFidelidade() {
        return cartaoFidelidade;
    }

    public void setCartaoFidelidade(boolean cartaoFidelidade) {
        this.cartaoFidelidade = cartaoFidelidade;
    }

    public BigDecimal getCartaoFidelidadeValor() {
        return cartaoFidelidadeValor;
    }

    public void setCartaoFidelidadeValor(BigDecimal cartaoFidelidadeValor) {
        this.cartaoFidelidadeValor = cartaoFidelidadeValor;
    }

    public int getCartaoFidelidadePontos() {
        return cartaoFidelidadePontos;
    }

    public void setCartaoFidelidadePontos(int cartaoFidelidadePontos) {
        this.cartaoFidelidadePontos = cartaoFidelidadePontos;
    }

    public void setRecargaCelular(boolean recargaCelular) {
        this.recargaCelular = recargaCelular;
    }

    public boolean isRecargaCelular() {
        return recargaCelular;
    }

    public void setRapido(boolean rapido) {
        this.rapido = rapido;
    }

    public boolean isRapido() {
        return rapido;
    }

    public boolean isBanco() {
        return banco;
    }

    public void setBanco(boolean banco) {
        this.banco = banco;
    }

    public boolean isAgencia() {
        return agencia;
    }

    public void setAgencia(boolean agencia) {
        this.agencia = agencia;
    }

    public boolean isConta() {
        return conta;
    }

    public void setConta(boolean conta) {
        this.conta = conta;
    }

    public boolean isEmitente() {
        return emitente;
    }

    public void setEmitente(boolean emitente) {
        this.emitente = emitente;
    }

    public boolean isCadastraCliente() {
        return cadastraCliente;
    }

    public void setCadastraCliente(boolean cadastraCliente) {
        this.cadastraCliente = cadastraCliente;
    }

    public boolean isAdiantamento() {
        return adiantamento;
    }

    public void setAdiantamento(boolean adiantamento) {
        this.adiantamento = adiantamento;
    }

    public boolean isGarantiaEstendida() {
        return garantiaEstendida;
    }

    public void setGarantiaEstendida(boolean garantiaEstendida) {
        this.garantiaEstendida = garantiaEstendida;
    }
    
    /**
     * Joins codigo and abreviacao with the text returned by EsperaReplicacaoTerminar.decodeString.
     */
    @Override
    public String toString() {
        return this.codigo + EsperaReplicacaoTerminar.decodeString("") + this.abreviacao;
    }

    public int getLinhasEntreParcelas() {
        return linhasEntreParcelas;
    }

    public void setLinhasEntreParcelas(int linhasEntreParcelas) {
        this.linhasEntreParcelas = linhasEntreParcelas;
    }

    public boolean isPrePago() {
        return prePago;
    }

    public void setPrePago(boolean prePago) {
        this.prePago = prePago;
    }

    public Long getIdPlanoConta() {
        return idPlanoConta;
    }

    public void setIdPlanoConta(Long idPlanoConta) {
        this.idPlanoConta = idPlanoConta;
    }

    public boolean isInformarAutorizacaoPOS() {
        return informarAutorizacaoPOS;
    }

    public void setInformarAutorizacaoPOS(boolean informarAutorizacaoPOS) {
        this.informarAutorizacaoPOS = informarAutorizacaoPOS;
    }

    public boolean isTicketRefeicao() {
        return ticketRefeicao;
    }

    public void setTicketRefeicao(boolean ticketRefeicao) {
        this.ticketRefeicao = ticketRefeicao;
    }
    
    public boolean isAgruparCentavosPrimeiraParcela() {
        return agruparCentavosPrimeiraParcela;
    }

    public void setAgruparCentavosPrimeiraParcela(boolean agruparCentavosPrimeiraParcela) {
        this.agruparCentavosPrimeiraParcela = agruparCentavosPrimeiraParcela;
    }
    
    /**
     * True only for PARCELAMENTO_MENSAL; the other instalment types, including PARCELAMENTO_UNICO,
     * return false.
     */
    public boolean isParcelamentoMensal() {
        if (getTipoParcela() == PARCELAMENTO_MENSAL) {
            return true;
        }
        return false;
    }

    /**
     * True when the document type is any of the four TEF ids or either POS id.
     */
    public boolean isTefEPos() {
        return isTef() || isPos();
    }

    /**
     * Only the credit and debit POS document types qualify; posIntegrado plays no part here.
     */
    public boolean isPos() {
        return getTipoDocumento() == TipoDocumentoFinalizador.POS_CREDITO.getId()
                || getTipoDocumento() == TipoDocumentoFinalizador.POS_DEBITO.getId();
    }

    /**
     * Covers plain TEF, TEF credit, TEF debit and the TEF digital-wallet PIX type. The non-TEF PIX
     * and digital-wallet types have their own predicates and return false here.
     */
    public boolean isTef() {
        return getTipoDocumento() == TipoDocumentoFinalizador.TEF.getId()
                || getTipoDocumento() == TipoDocumentoFinalizador.TEF_CREDITO.getId()
                || getTipoDocumento() == TipoDocumentoFinalizador.TEF_DEBITO.getId()
                || getTipoDocumento() == TipoDocumentoFinalizador.TEF_CARTEIRA_DIGITAL_PIX.getId();
    }

    public boolean isPix() {
        return getTipoDocumento() == TipoDocumentoFinalizador.PIX.getId();
    }

    public boolean isCarteiraDigital() {
        return getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL.getId();
    }

    public boolean isResgateDotz() {
        return getTipoDocumento() == TipoDocumentoFinalizador.RESGATE_DOTZ.getId();
    }

    /**
     * A separate document type from both isPix and isCarteiraDigital, so each of those three
     * predicates is true for exactly one id.
     */
    public boolean isPixCarteiraDigitalComIntegracao() {
        return getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO.getId();
    }

    /**
     * A finalizer counts as cash either by name, compared case-insensitively with the decoded
     * text, or by the DINHEIRO document type. A renamed cash finalizer therefore still qualifies
     * by type, and a differently typed one can qualify by name.
     */
    public boolean isDinheiro() {
        return getNome().equalsIgnoreCase(PendenciaNfceCE.xorDecodeString(""))
                || getTipoDocumento() == TipoDocumentoFinalizador.DINHEIRO.getId();
    }
    
    public boolean isCrediario() {
        if (getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO.getId()) {
            return true;
        }
        
        return false;
    }
    
    public boolean isCheque() {
        if (getTipoDocumento() == TipoDocumentoFinalizador.CHEQUE.getId()) {
            return true;
        }
        
        return false;
    }
    
    public boolean isContraVale() {
        if (getTipoDocumento() == TipoDocumentoFinalizador.CONTRA_VALE.getId()) {
            return true;
        }
        
        return false;
    }

    public String getNomeRede() {
        return nomeRede;
    }

    public void setNomeRede(String nomeRede) {
        this.nomeRede = nomeRede;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long idContaCorrente) {
        this.idContaCorrente = idContaCorrente;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
    }

    public BigDecimal getPercentualAcrescimo() {
        return percentualAcrescimo;
    }

    public void setPercentualAcrescimo(BigDecimal percentualAcrescimo) {
        this.percentualAcrescimo = percentualAcrescimo;
    }

    public boolean isPosIntegrado() {
        return posIntegrado;
    }

    public void setPosIntegrado(boolean posIntegrado) {
        this.posIntegrado = posIntegrado;
    }

    public Set<TipoOperacao> getOperacoesDescontoAcrescimo() {
        return operacoesDescontoAcrescimo;
    }

    public void setOperacoesDescontoAcrescimo(Set<TipoOperacao> operacoesDescontoAcrescimo) {
        this.operacoesDescontoAcrescimo = operacoesDescontoAcrescimo;
    }

    public boolean isGeraCupomPromocional() {
        return geraCupomPromocional;
    }

    public void setGeraCupomPromocional(boolean geraCupomPromocional) {
        this.geraCupomPromocional = geraCupomPromocional;
    }

    public boolean isImprimirEncargosFinanceiros() {
        return imprimirEncargosFinanceiros;
    }

    public void setImprimirEncargosFinanceiros(boolean imprimirEncargosFinanceiros) {
        this.imprimirEncargosFinanceiros = imprimirEncargosFinanceiros;
    }

    public boolean isValeGas() {
        return valeGas;
    }

    public void setValeGas(boolean valeGas) {
        this.valeGas = valeGas;
    }


    /**
     * XORs each character with one of two fixed keys, alternating from the last character
     * backwards. For length 3, indices 2 and 0 use chave2 and index 1 uses chave. For length 4,
     * indices 3 and 1 use chave2 and 2 and 0 use chave. The output has the input's length, and
     * since XOR undoes itself, applying the method twice gives the input back.
     */
    public static String decodeXorString(String input) {
        int length = input.length();
        char[] decoded = new char[length];
        // Both keys are constant int expressions; shifts bind tighter than XOR in Java, so each
        // expression is evaluated in that order.
        int chave = (2 ^ 5) << 4 ^ 4 << 1;
        int chave2 = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);

        // walks from the last character backwards, alternating chave2 and chave
        int i = length - 1;
        while (i >= 0) {
            decoded[i] = (char) (input.charAt(i) ^ chave2);
            i--;
            // For an odd length the last step lands on index 0 with chave2, and this check ends
            // the loop before index -1 is read.
            if (i < 0) {
                break;
            }
            decoded[i] = (char) (input.charAt(i) ^ chave);
            i--;
        }

        return new String(decoded);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String unscrambleText(String s) {
        return s;
    }
}
