/*
 * NFC-e rules on top of OperacaoNfceCommonRN. It finds contingency documents that the SEFAZ
 * rejected for duplicate numbers or for carrying only services. It converts an operation to and
 * from the RetornoAutorizacao exchanged with the PDV server, and keeps a substitute/substituted
 * pair in step through the pending NFC-e fields of the origin operation. It also counts documents
 * awaiting transmission, writes one InutilizacaoNfce per voided number through InutilizacaoNfceRN,
 * strips line breaks from stored XML and reads the last issued number. Operations are saved
 * through OperacaoRN, items come from ItemRN and cancellations from CancelamentoOperacaoRN.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InutilizacaoNfeDistribuicao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.dao.OperacaoNfceCommonDAO;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.OperacaoNfceCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import evdemex.pojo.nfce.RetornoAutorizacao;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoNfceRN extends OperacaoNfceCommonRN {

    /** Rejeições da SEFAZ por duplicidade do número da NFC-e (mesma chave e chave diferente). */
    private static final Integer[] REJEICOES_DUPLICIDADE = {204, 539};

    /** Situações de NFC-e que ainda dependem de transmissão à SEFAZ. */
    private static final Integer[] STATUS_PENDENTES = {StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.PENDENTE.getId(),
            StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(), StatusNfce.PROBLEMAS_NA_CONSULTA.getId(), StatusNfce.AUTORIZANDO.getId(),
            StatusNfce.INUTILIZAR_NUMERACAO.getId()};

    public OperacaoNfceRN() {
        super(new OperacaoNfceCommonDAO());
    }

    /**
     * NFC-e emitidas em contingência e rejeitadas por duplicidade do número, da filial informada.
     */
    public List<Operacao> buscarContigenciasRejeitadasComNumeroDuplicado(String filial) {
        // Applies three conditions, ordered by id: the branch, the status CONTIGENCIA_REJEITADA,
        // and a return code contained in REJEICOES_DUPLICIDADE (204 or 539).
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNfce.CONTIGENCIA_REJEITADA.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) REJEICOES_DUPLICIDADE));
    }

    /**
     * NFC-e emitidas em contingência e rejeitadas da filial cujos itens (não cancelados) são todos serviços, que a
     * NFC-e não pode levar: a numeração delas precisa ser inutilizada.
     */
    public List<Operacao> buscarContigenciasRejeitadasSomenteComServico(String filial) {
        List<Operacao> resultado = new ArrayList<>();
        // Loads every rejected contingency of the branch first and filters in memory, at the cost
        // of one item query per operation.
        List<Operacao> rejeitadas = getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNfce.CONTIGENCIA_REJEITADA.getId()));
        for (Operacao operacao : rejeitadas) {
            if (isSomenteServico(ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId()))) {
                resultado.add(operacao);
            }
        }
        return resultado;
    }

    /**
     * Returns true only when at least one non-cancelled item exists and every non-cancelled item
     * is a service; null, empty or all-cancelled lists give false. Example: [service, cancelled
     * product] is true, while [service, product] is false.
     */
    private static boolean isSomenteServico(List<Item> itens) {
        boolean possuiServico = false;
        if (itens != null) {
            for (Item item : itens) {
                // Cancelled items are left out, so a cancelled product does not stop the document
                // from counting as service-only.
                if (item.isCancelado()) {
                    continue;
                }
                // The first non-service item ends the scan with false.
                if (!isServico(item)) {
                    return false;
                }
                possuiServico = true;
            }
        }
        return possuiServico;
    }

    /** Item tributado pelo ISS: totalizador parcial de serviço (S) ou alíquota de ISS. */
    private static boolean isServico(Item item) {
        BigDecimal iss = item.getPercentualIss();
        // A positive ISS percentage decides on its own; zero or null falls through to the
        // totalizer code.
        if (iss != null && iss.signum() > 0) {
            return true;
        }
        String totalizador = item.getCodigoTotalizadorParcial();
        if (totalizador == null) {
            return false;
        }
        // Case and surrounding spaces are ignored before the position test.
        totalizador = totalizador.trim().toUpperCase();
        // For a code starting with a digit, the third character is tested: "01S0500" is a service
        // and "01T1700" is not.
        if (totalizador.length() >= 3 && Character.isDigit(totalizador.charAt(0))) {
            return totalizador.charAt(2) == 'S';
        }
        // Otherwise the second character is tested, so "FS1" is a service. Codes shorter than two
        // characters never are.
        return totalizador.length() >= 2 && totalizador.charAt(1) == 'S';
    }

    /** Retorno da autorização da NFC-e da operação (pelo id). */
    public RetornoAutorizacao getRetornoAutorizacao(Long idOperacao) {
        // Loads the operation by id; when the lookup yields null, the overload's guard returns
        // null.
        return getRetornoAutorizacao(buscarPorId(idOperacao));
    }

    /**
     * Retorno da autorização da NFC-e, como o servidor do PDV o devolve: numeração, chave, retornos e protocolo da
     * SEFAZ, situação, XML autorizado e, se houver, o cancelamento.
     */
    public RetornoAutorizacao getRetornoAutorizacao(Operacao operacao) {
        // A null operation yields null, not an empty response.
        if (operacao == null) {
            return null;
        }
        RetornoAutorizacao retorno = new RetornoAutorizacao();
        retorno.setIdOperacao(operacao.getId());
        retorno.setSerie(operacao.getSerieNfce());
        retorno.setNumero(operacao.getNumeroNfce());
        retorno.setChaveAcesso(operacao.getChaveAcessoNfce());
        // Null SEFAZ status codes are sent as 0.
        retorno.setStatusRetorno(operacao.getStatusRetornoNfce() == null ? 0 : operacao.getStatusRetornoNfce());
        retorno.setMensagemRetorno(operacao.getMensagemRetornoNfce());
        retorno.setStatusProtocolo(operacao.getStatusProtocoloNfce() == null ? 0 : operacao.getStatusProtocoloNfce());
        retorno.setMensagemProtocolo(operacao.getMensagemProtocoloNfce());
        retorno.setNumeroProtocolo(operacao.getNumeroProtocoloNfce());
        // The stored XML bytes are decoded as UTF-8, and setRetornoAutorizacao encodes them back
        // with the same charset, so the text round-trips.
        if (operacao.getXmlNfceAutorizado() != null) {
            retorno.setXmlAutorizado(new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8));
        }
        retorno.setStatusNfce(operacao.getStatusNfce());
        retorno.setFormaEmissaoNfe(operacao.getFormaEmissaoNfce());
        retorno.setTipoAmbiente(operacao.getTipoAmbienteNfce());
        // The cancellation is looked up only for a persisted operation; an operation without an id
        // carries none.
        if (operacao.getId() != null) {
            // o cancelamento pendente tambem volta: VerificaTrataCancelamentoInterrompido le getCancelamento().isPendente()
            retorno.setCancelamento(CancelamentoOperacaoRN.getInstance().getRetornoCancelamento(operacao.getId()));
        }
        return retorno;
    }

    /** Copia para a operação o retorno da autorização da NFC-e recebido do servidor do PDV. */
    public void setRetornoAutorizacao(Operacao operacao, RetornoAutorizacao retorno) {
        if (operacao == null || retorno == null) {
            return;
        }
        // Series, number, key, codes, messages and protocol are overwritten even when the response
        // holds null, so a response without them clears these values on the operation.
        operacao.setSerieNfce(retorno.getSerie());
        operacao.setNumeroNfce(retorno.getNumero());
        operacao.setChaveAcessoNfce(retorno.getChaveAcesso());
        operacao.setStatusRetornoNfce(retorno.getStatusRetorno());
        operacao.setMensagemRetornoNfce(retorno.getMensagemRetorno());
        operacao.setStatusProtocoloNfce(retorno.getStatusProtocolo());
        operacao.setMensagemProtocoloNfce(retorno.getMensagemProtocolo());
        operacao.setNumeroProtocoloNfce(retorno.getNumeroProtocolo());
        // XML, status, emission form and environment are copied only when present, so an
        // incomplete response keeps the operation's current values for them.
        if (retorno.getXmlAutorizado() != null) {
            operacao.setXmlNfceAutorizado(retorno.getXmlAutorizado().getBytes(StandardCharsets.UTF_8));
        }
        if (retorno.getStatusNfce() != null) {
            operacao.setStatusNfce(retorno.getStatusNfce());
        }
        if (retorno.getFormaEmissaoNfe() != null) {
            operacao.setFormaEmissaoNfce(retorno.getFormaEmissaoNfe());
        }
        if (retorno.getTipoAmbiente() != null) {
            operacao.setTipoAmbienteNfce(retorno.getTipoAmbiente());
        }
    }

    /**
     * Operação (NFC-e) que substitui a operação de origem, quando a NFC-e da origem foi reemitida (contingência).
     */
    public Operacao buscarNfceSubstituida(Long idOperacaoOrigem) {
        // A null origin id returns null without querying.
        if (idOperacaoOrigem == null) {
            return null;
        }
        // Matches the origin id by equality, asks buscarPor for one record, and orders by id, so
        // the ordering decides which record comes back when several match.
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID, true),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoOrigem));
    }

    /**
     * Registro da NFC-e substituída (a emitida antes da contingência, que fica pendente na operação de origem): cópia
     * da operação com os dados pendentes da NFC-e (série, número, chave, situação e XML) como os seus, ligada à origem,
     * sem itens nem pagamentos (a venda continua sendo a da origem).
     */
    public Operacao criarOperacaoSubstituida(Operacao origem) {
        // Builds the record in memory only; the caller must still include it.
        Operacao substituida = new Operacao();
        // All values of the origin are copied first and the fields below then override them, so
        // anything not reset stays equal to the origin's.
        BeanUtil.copiarValores(origem, substituida, true, null);
        // The id is cleared so that the copy is inserted as a new record instead of overwriting
        // the origin.
        substituida.setId(null);
        // registro novo: a inclusão recusa UUID repetido e gera outro quando vazio
        substituida.setUuid(null);
        // alteraNfceSubstituta uses this link to tell a substituted record apart from an origin.
        substituida.setIdNfceSubstituta(origem.getId());
        // Any lists the copy received are replaced by empty ones, so the sale's items and payments
        // stay with the origin.
        substituida.setItens(new ArrayList<>());
        substituida.setPagamentos(new ArrayList<>());
        // The origin's pending NFC-e fields become this record's main fields, and the pending
        // fields are cleared afterwards, so the copy holds a single document.
        substituida.setSerieNfce(origem.getSerieNfcePendente());
        substituida.setNumeroNfce(origem.getNumeroNfcePendente());
        substituida.setChaveAcessoNfce(origem.getChaveAcessoNfcePendente());
        substituida.setStatusNfce(origem.getStatusNfcePendente());
        substituida.setXmlNfceAutorizado(origem.getXmlNfceAutorizadoPendente());
        substituida.setSerieNfcePendente(null);
        substituida.setNumeroNfcePendente(null);
        substituida.setChaveAcessoNfcePendente(null);
        substituida.setStatusNfcePendente(null);
        substituida.setXmlNfceAutorizadoPendente(null);
        return substituida;
    }

    /**
     * Leva a situação da NFC-e para o outro registro do par substituta/substituída: do registro substituído para os
     * dados pendentes da operação de origem, ou da origem (dados pendentes) para o registro substituído.
     */
    public void alteraNfceSubstituta(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (operacao == null) {
            return;
        }
        // A record with a link to an origin, as tested by Util.longNullOuZero, is the substituted
        // record. Its status, key and XML go into the origin's pending fields and the origin is
        // saved; series and number are not copied.
        if (!Util.longNullOuZero(operacao.getIdNfceSubstituta())) {
            Operacao origem = OperacaoRN.getInstance().buscarPorId(operacao.getIdNfceSubstituta());
            if (origem != null) {
                origem.setStatusNfcePendente(operacao.getStatusNfce());
                origem.setChaveAcessoNfcePendente(operacao.getChaveAcessoNfce());
                origem.setXmlNfceAutorizadoPendente(operacao.getXmlNfceAutorizado());
                OperacaoRN.getInstance().alterar(origem, sessao);
            }
            // Returns here even when the origin is not found, so a linked record is never treated
            // as an origin.
            return;
        }
        // Otherwise the operation is taken as an origin. Without a substituted record or a pending
        // status, nothing is saved.
        Operacao substituida = buscarNfceSubstituida(operacao.getId());
        if (substituida != null && operacao.getStatusNfcePendente() != null) {
            substituida.setStatusNfce(operacao.getStatusNfcePendente());
            substituida.setChaveAcessoNfce(operacao.getChaveAcessoNfcePendente());
            substituida.setXmlNfceAutorizado(operacao.getXmlNfceAutorizadoPendente());
            OperacaoRN.getInstance().alterar(substituida, sessao);
        }
    }

    /** Há NFC-e das filiais (códigos) no período que ainda não foram autorizadas nem inutilizadas. */
    public boolean existePendenciaTransmissao(String[] filiais, LocalDate dataInicial, LocalDate dataFinal) {
        // A null array stays null, so no branch filter is added.
        return existePendenciaTransmissao(filiais == null ? null : Arrays.asList(filiais), dataInicial, dataFinal);
    }

    /**
     * Há NFC-e das filiais no período que ainda não foram autorizadas nem inutilizadas (em contingência, pendentes,
     * com problemas na autorização ou na consulta, ou aguardando a inutilização).
     *
     * @param filiais - códigos (texto) ou ids das filiais; todas quando vazio
     */
    public boolean existePendenciaTransmissao(Collection<?> filiais, LocalDate dataInicial, LocalDate dataFinal) {
        List<Condicao> condicoes = new ArrayList<>();
        if (filiais != null && !filiais.isEmpty()) {
            // The first element decides the column for the whole collection: a Number means ids
            // and anything else means codes, so a mixed collection is judged by that element
            // alone.
            boolean porId = filiais.iterator().next() instanceof Number;
            condicoes.add(new Condicao(porId ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    filiais.toArray()));
        }
        // Each date bound is optional and inclusive.
        if (dataInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // The status filter is always applied, so only situations listed in STATUS_PENDENTES
        // count.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) STATUS_PENDENTES));
        // Counts instead of loading the records; any count above zero means work is pending.
        return getDao().getQuantidadeRegistros(condicoes.toArray(new Condicao[0])) > 0;
    }

    /**
     * Registra a inutilização dos números da série da NFC-e, um registro por número. Com o XML do retorno da SEFAZ
     * (importação de uma inutilização já homologada) os registros já ficam concluídos; senão ficam aguardando a
     * transmissão.
     */
    public void inutilizarNumeracoes(Sessao sessao, String serie, int numeroInicial, int numeroFinal, String justificativa,
            InutilizacaoNfeDistribuicao inutilizacaoHomologada, byte[] xmlInutilizacao) throws UnicoMensagemUsuarioException {
        // A reversed range is refused, while an equal start and end voids a single number.
        if (numeroInicial > numeroFinal) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Both the homologated data and its XML are needed; either one alone leaves the records
        // awaiting transmission.
        boolean concluida = inutilizacaoHomologada != null && xmlInutilizacao != null;
        // The date is read once, so every record of the range gets the same date.
        LocalDate data = DataHoraFactory.getData();
        for (int numero = numeroInicial; numero <= numeroFinal; numero++) {
            InutilizacaoNfce inutilizacao = new InutilizacaoNfce();
            inutilizacao.setFilial(sessao.getCodigoFilial());
            inutilizacao.setSerie(serie);
            // Numbers are padded to eight digits, so 123 becomes "00000123".
            inutilizacao.setNumero(Util.zeroEsquerda(String.valueOf(numero), 8));
            // The model is always NFC-e, whatever the series.
            inutilizacao.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
            inutilizacao.setJustificativa(justificativa);
            inutilizacao.setData(data);
            inutilizacao.setAno(String.valueOf(data.getYear()).substring(2));
            // Without a session branch, the CNPJ and environment stay unset.
            if (sessao.getFilial() != null) {
                inutilizacao.setCnpj(Util.apenasNumeros(sessao.getFilial().getCnpj()));
                if (sessao.getFilial().getParametroNfceSat() != null) {
                    // ambiente da NFC-e da filial, como nas operações (InicioOperacao)
                    inutilizacao.setTipoAmbiente(sessao.getFilial().getParametroNfceSat().getTipoAmbienteNfce());
                }
            }
            if (concluida) {
                // o retorno da SEFAZ, como InutilizarNumeracaoNfce grava a inutilizacao concluida (a tela e a exportacao o leem)
                InformacaoInutilizacaoNFE retorno = inutilizacaoHomologada.getRetornoInutilizacaoNFE() != null
                        ? inutilizacaoHomologada.getRetornoInutilizacaoNFE().getInformacaoInutilizacao() : null;
                // When retornoInutilizacaoNFE or its information block is absent, only the XML and
                // CONCLUIDA are set.
                if (retorno != null) {
                    inutilizacao.setStatusRetorno(retorno.getCodigoStatus());
                    inutilizacao.setMensagemRetorno(retorno.getDescricaoMotivo());
                    inutilizacao.setNumeroProtocolo(retorno.getProtocolo());
                    inutilizacao.setChave(retorno.getProtocolo());
                    // The receipt date replaces the record date, and its date part is also stored
                    // as ISO text in the yyyy-MM-dd form.
                    if (retorno.getDataRecebimento() != null) {
                        inutilizacao.setData(retorno.getDataRecebimento().toLocalDate());
                        inutilizacao.setDataRecebimento(retorno.getDataRecebimento().toLocalDate().toString());
                    }
                }
                inutilizacao.setXmlAutorizado(xmlInutilizacao);
                inutilizacao.setSituacaoInutilizacao(SituacaoInutilizacaoNfce.CONCLUIDA);
            } else {
                inutilizacao.setSituacaoInutilizacao(SituacaoInutilizacaoNfce.AUTORIZANDO);
            }
            // Each number is included separately through InutilizacaoNfceRN, so the range 5..7
            // makes three calls.
            InutilizacaoNfceRN.getInstance().incluir(inutilizacao, sessao);
        }
    }

    /**
     * XML autorizado com a assinatura reparada: tira as quebras de linha (e as suas entidades) que alguns
     * componentes de assinatura inserem no valor da assinatura e no certificado, que a SEFAZ e os leitores rejeitam.
     *
     * @param xml         - XML gravado
     * @param codificacao - codificação do XML (UTF-8 quando vazia)
     */
    public byte[] corrigeAssinaturaXml(byte[] xml, String codificacao) {
        // A null array returns null. An empty or null codificacao means UTF-8, and an unknown
        // charset name makes Charset.forName throw.
        if (xml == null) {
            return null;
        }
        Charset charset = Util.stringNullOrEmpty(codificacao) ? StandardCharsets.UTF_8 : Charset.forName(codificacao);
        String texto = new String(xml, charset);
        // Removes the decimal and hex carriage-return entities and every raw CR and LF anywhere in
        // the document, not only inside the signature. For example, "AB\r\nCD" becomes "ABCD".
        String corrigido = texto.replace("&#13;", "").replace("&#xD;", "").replace("\r", "").replace("\n", "");
        // Encodes back with the same charset the text was read with.
        return corrigido.getBytes(charset);
    }

    /**
     * Último número de NFC-e emitido na série (o número do PDV) da filial; "0" quando a série ainda não emitiu.
     */
    public String buscarUltimoNumeroEmitido(String codigoFilial, String serie) {
        // The two parameters are bound in order: the branch code, then the series.
        Object numero = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), codigoFilial, serie);
        // A missing value gives "0"; any other result is returned through toString, so its format
        // follows the type the query returns.
        return numero == null ? "0" : numero.toString();
    }

    public static OperacaoNfceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoNfceRN.class);
    }
}
