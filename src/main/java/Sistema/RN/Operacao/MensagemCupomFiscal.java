/*
 * Builds the free-text lines printed on a fiscal receipt or electronic invoice for the current
 * operation, taking the operation, context, totals and branch from the PdvControl singleton once,
 * when the object is created. getMensagemCupomFiscal gathers fixed lines into one list, builds the
 * configurable groups, places every group in a TreeMap keyed by its configured print order,
 * flattens the map into a fixed-size array and then replaces placeholders in each line with
 * values. getMsgAdicional and getMensagemNfe join lines into single strings. The discount totals
 * are written by getMensagemDescontoPromocao and read back during placeholder replacement, so they
 * must be computed before substituirVariaveis runs.
 */
package Sistema.RN.Operacao;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Model.Configuracao;
import Sistema.Model.DetalhePagamento;
import Sistema.Tef.ComprovanteTef;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemCartaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemCliente;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemDescontos;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposMensagemParticipante;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;

public class MensagemCupomFiscal {

    /**
     * All of these are read when the instance is built, so an instance keeps describing the
     * operation that was current at that moment even if the context later moves on.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    private final Configuracao configuracao = pc.getConfiguracao();
    private final OperacaoContexto contexto = pc.getOperacaoContexto();
    private final Operacao operacao = contexto.getOperacao();
    private final TotalizadoresOperacao totalizadores = contexto.getTotalizadores();
    private final Filial filial = pc.getSessao().getFilial();
    /**
     * Start at zero and are only overwritten by getMensagemDescontoPromocao; when that group is
     * not built, the discount placeholders are filled with these zeros.
     */
    private BigDecimal totalDescontoPromocao = BigDecimal.ZERO;
    private BigDecimal totalDescontoItem = BigDecimal.ZERO;
    private BigDecimal totalDescontoSubtotal = BigDecimal.ZERO;

    /**
     * Joins the COO, the PDV number, the context's custom messages, the DAV delivery note and,
     * when enabled, the seller's name into one string, placing a decoded separator between the
     * pieces.
     */
    public String getMensagemNfe() {
        StringBuilder msg = new StringBuilder();
        msg.append(CancelaOperacaoAcao.decodeString("")).append(operacao.getCoo())
                .append(MetricasGourmetSelfCheckout.xorDecodeText("")).append(operacao.getPdv())
                .append(CancelaOperacaoAcao.decodeString(""));
        if (contexto.getMensagemCupomFiscalPersonalizada() != null) {
            for (String msgPersonalizada : contexto.getMensagemCupomFiscalPersonalizada()) {
                // Blank custom messages are skipped so they add no empty separator.
                if (Util.stringNullOrEmpty(msgPersonalizada)) {
                    continue;
                }

                if (msg.length() > 0) {
                    msg.append(MetricasGourmetSelfCheckout.xorDecodeText(""));
                }

                msg.append(msgPersonalizada);
            }
        }

        // Assignment inside the condition lets the DAV be fetched once and reused for its delivery
        // note.
        DavPdv davPdv;
        if ((davPdv = contexto.getDav()) != null && !Util.stringNullOrEmpty(davPdv.getEntregaObservacao())) {
            if (msg.length() > 0) {
                msg.append(CancelaOperacaoAcao.decodeString(""));
            }

            msg.append(davPdv.getEntregaObservacao());
        }

        Entidade vendedor;
        // The seller line needs three things: a current seller code, branch property 219 set to
        // true, and an entity found for that code; if any is missing the line is left out.
        if (!Util.stringNullOrEmpty(contexto.getVendedorAtual())
                && PropriedadeRN.getInstance().getPropriedadeBoolean(pc.getSessao().getFilial(), 219)
                && (vendedor = EntidadeRN.getInstance().buscarPorCodigo(contexto.getVendedorAtual())) != null) {
            if (msg.length() > 0) {
                msg.append(MetricasGourmetSelfCheckout.xorDecodeText(""));
            }

            msg.append(CancelaOperacaoAcao.decodeString("")).append(vendedor.getNome());
        }

        return msg.toString();
    }

    /**
     * Joins the lines of getMensagemCupomFiscal into one string, choosing the separator by
     * document type (NFC-e/SAT or not).
     */
    public String getMsgAdicional() {
        String[] msgAdicional;
        if (Util.arrayNullOrEmpty(msgAdicional = getMensagemCupomFiscal())) {
            return "";
        }

        StringBuilder msg = new StringBuilder();
        for (String mensagen : msgAdicional) {
            // The array from getMensagemCupomFiscal has a fixed size of 8 or 1024 and keeps null
            // in unused slots, so this check skips them.
            if (mensagen != null) {
                msg.append(mensagen);
                if (pc.isNfceOuSat()) {
                    msg.append(MetricasGourmetSelfCheckout.xorDecodeText(""));
                } else {
                    msg.append(CancelaOperacaoAcao.decodeString(""));
                }
            }
        }

        if (msg.length() > 0) {
            // Removes exactly one character from the end, the last one left after the separator
            // following the final line.
            msg.delete(msg.length() - 1, msg.length());
        }
        return msg.toString();
    }

    /**
     * Produces the message lines in print order; on an ECF at most 8 lines come back, otherwise up
     * to 1024, with unfilled slots left null.
     */
    public String[] getMensagemCupomFiscal() {
        // Despite its name, this list holds every fixed line (MD5, manual sale, customer account,
        // state line, DAV, CFOP, tax, ICMS relief, wallets, reduced TEF), and key -1 puts it ahead
        // of the configured groups.
        List<String> md5 = new ArrayList<>();
        if (pc.isPdvEcf()) {
            md5.add(MetricasGourmetSelfCheckout.xorDecodeText("") + pc.getMd5());
            adicionaMensagemVendaManual(md5);
        }

        adicionaMensagemContaCliente(md5);

        adicionaMensagemParaibaLegal(md5);
        adicionaMensagemDav(md5);
        adicionaMensagemCfop(md5);
        // Optante do MEI não imprime as mensagens de imposto
        if (!contexto.isMei()) {
            adicionaMensagemImposto(md5);
        }
        addMensagemIcmsDesonerado(md5);
        addMsgCarteiraDigital(md5);
        // The reduced TEF receipt runs last among the fixed lines because it measures the space
        // left from the lines already in the list.
        if (!pc.isNfceOuSat()) {
            addMsgComprovanteTefReduzido(md5);
        }

        List<String> partipantes = null;
        List<String> cliente = null;
        List<String> fidelidade = null;
        List<String> observacoesDav = null;
        List<String> promocional = null;
        List<String> descontosPromocao = null;
        // DAV observations are built whatever the setting below says; the other groups are not.
        observacoesDav = getObservacoesDav();

        // When this setting is not 1 these groups stay null, getLinhasMensagem skips them, and the
        // discount fields keep their zero values.
        if (configuracao.getInt(CancelaOperacaoAcao.decodeString(""), 1) == 1) {
            partipantes = getMensagemParticipantes();
            cliente = getMensagemCliente();
            fidelidade = getMensagemCartaoFidelidade();
            promocional = getMensagemPromocional();
            List<String> personalizada = getMensagemPersonalizada();
            descontosPromocao = getMensagemDescontoPromocao();
            // Custom messages are put ahead of the promotional ones and printed as one group at
            // the promotional position.
            if (personalizada != null) {
                personalizada.addAll(promocional);
                promocional = personalizada;
            }
        }

        // Defaults give the order cliente 1, participants 2, fidelity 3, promotional 4, discounts
        // 5, DAV observations 6.
        int ordemCliente = configuracao.getInt(MetricasGourmetSelfCheckout.xorDecodeText(""), 1);
        int ordemParticipantes = configuracao.getInt(CancelaOperacaoAcao.decodeString(""), 2);
        int ordemFidelidade = configuracao.getInt(MetricasGourmetSelfCheckout.xorDecodeText(""), 3);
        int ordemMsgPromocional = configuracao.getInt(CancelaOperacaoAcao.decodeString(""), 4);
        int ordemDescontos = configuracao.getInt(MetricasGourmetSelfCheckout.xorDecodeText(""), 5);
        int ordemDavObservacao = configuracao.getInt(CancelaOperacaoAcao.decodeString(""), 6);

        // TreeMap walks the keys in ascending order; if two configured orders are equal, the later
        // put replaces the earlier group, which is then not printed, and an order of -1 would
        // replace the fixed lines.
        Map<Integer, List<String>> msg = new TreeMap<>();
        msg.put(-1, md5);
        msg.put(ordemCliente, cliente);
        msg.put(ordemParticipantes, partipantes);
        msg.put(ordemFidelidade, fidelidade);
        msg.put(ordemMsgPromocional, promocional);
        msg.put(ordemDescontos, descontosPromocao);
        msg.put(ordemDavObservacao, observacoesDav);

        String[] mensagemCupon = getLinhasMensagem(msg);
        substituirVariaveis(mensagemCupon);

        return mensagemCupon;

    }

    /**
     * Copies the groups into a fixed array in map order, skipping null groups and null texts so
     * they take no slot.
     */
    private String[] getLinhasMensagem(Map<Integer, List<String>> msg) {
        // Limita a quantidade de linhas
        String[] mensagemCupom;

        if (pc.isNfceOuSat()) {
            mensagemCupom = new String[1024];
        } else {
            mensagemCupom = new String[8];
        }

        int linhaAtual = 0;
        for (List<String> mensagens : msg.values()) {
            if (Util.collectionNullOrEmpty(mensagens)) {
                continue;
            }
            for (String texto : mensagens) {
                if (texto == null) {
                    continue;
                }
                if (linhaAtual >= mensagemCupom.length) {
                    // Leaves only the inner loop; each later group then breaks at once, so nothing
                    // after the limit is copied.
                    break; // já estão cheias as linhas disponíveis
                } else {
                    mensagemCupom[linhaAtual++] = texto;
                }
            }
        }
        return mensagemCupom;
    }

    /**
     * For each filled line, replaces every match of the decoded pattern with its value, trimmed,
     * or with nothing when no value is found, and changes the array in place.
     */
    private void substituirVariaveis(String[] mensagemCupom) {
        Map<String, Object> valores = getValoresCamposMensagemCupom();
        Pattern pattern = Pattern.compile(MetricasGourmetSelfCheckout.xorDecodeText(""));
        for (int i = 0; i < mensagemCupom.length; i++) {
            if (mensagemCupom[i] == null) {
                continue;
            }
            StringBuffer sb = new StringBuffer(64);
            Matcher matcher = pattern.matcher(mensagemCupom[i]);
            while (matcher.find()) {
                Object valor = getValorVariavel(valores, mensagemCupom[i].substring(matcher.start(), matcher.end()));
                matcher.appendReplacement(sb, valor != null ? valor.toString().trim() : "");
            }
            matcher.appendTail(sb);
            // Only ECF lines are cut to the printer's column count; for example, a 60-character
            // line on a 48-column printer keeps its first 48 characters.
            if ((!pc.isNfceOuSat()) && sb.length() > pc.getImpressoraFiscal().getNumeroColunas()) {
                sb.delete(pc.getImpressoraFiscal().getNumeroColunas(), sb.length());
            }

            // Accents are removed from every line except the first one, which is kept exactly as
            // built.
            if (i > 0) {
                mensagemCupom[i] = Util.removerAcentosPdv(sb.toString());
            } else {
                mensagemCupom[i] = sb.toString();
            }
        }
    }

    /**
     * Looks the whole matched text up in the prepared values first; when it is absent or maps to
     * null, the inner name is read as a property of the operation.
     */
    private Object getValorVariavel(Map<String, Object> valores, String variavel) {
        Object valor = valores.get(variavel);

        // valor nulo por variável inválida ou valor nulo.
        if (valor == null) {
            try {
                // Drops the first two characters and the last one of the match, so a 12-character
                // match yields the 9-character name between them.
                variavel = variavel.substring(2, variavel.length() - 1);
                valor = BeanUtil.get(operacao, variavel);
                if (valor instanceof BigDecimal) {
                    // Numbers and dates read from the operation are formatted into text; other
                    // types are returned as they are and later turned into text with toString.
                    valor = Util.bigDecimal2String((BigDecimal) valor, CancelaOperacaoAcao.decodeString(""));
                } else if (valor instanceof LocalDate) {
                    valor = Util.formataDataHora(((LocalDate) valor), "");
                }
            } catch (Throwable t) {
                pc.getLog().escreve(Log.INFO, MetricasGourmetSelfCheckout.xorDecodeText("") + variavel + CancelaOperacaoAcao.decodeString(""));
            }
        }

        return valor;
    }

    /**
     * Wraps the DAV delivery note to the printer's column count, falling back to 40 columns when
     * no fiscal printer is available.
     */
    private List<String> getObservacoesDav() {
        DavPdv davPdv;
        if ((davPdv = contexto.getDav()) != null && !Util.stringNullOrEmpty(davPdv.getEntregaObservacao())) {
            int tamColuna = 40;

            if (pc.getImpressoraFiscal() != null) {
                tamColuna = pc.getImpressoraFiscal().getNumeroColunas();
            }

            return Util.wrapStr(davPdv.getEntregaObservacao(), tamColuna);
        }

        return Collections.emptyList();
    }

    /**
     * Adiciona as observações de nota fiscal das naturezas de operação (CFOPs) da operação
     *
     * @param lista lista de linhas da mensagem
     */
    private void adicionaMensagemCfop(List<String> lista) {
        // Each CFOP id of the operation is looked up on its own; ids with no nature of operation
        // or with an empty observation add nothing.
        for (Long id : OperacaoUtil.getInstance().getCfops(operacao.getId())) {
            NaturezaOperacao nat;
            if ((nat = NaturezaOperacaoRN.getInstance().buscarPorId(id)) != null) {
                if (!Util.stringNullOrEmpty(nat.getObservacaonotafiscal())) {
                    // String.split takes a regular expression, so the decoded text is read as a
                    // pattern when the observation is broken into lines.
                    Collections.addAll(lista, nat.getObservacaonotafiscal().split(MetricasGourmetSelfCheckout.xorDecodeText("")));
                }
            }
        }
    }

    /**
     * Adiciona a mensagem da venda manual com a ordem manual de seis dígitos
     *
     * @param lista lista de linhas da mensagem
     */
    private void adicionaMensagemVendaManual(List<String> lista) {
        if (contexto.isVendaManualComCupom()) {
            // Only added for a manual sale that prints a receipt; this method is called only on an
            // ECF.
            lista.add(CancelaOperacaoAcao.decodeString("") + Util.zeroEsquerda(operacao.getManualOrdem(), 6));
        }
    }

    /**
     * Adiciona as mensagens da conta do cliente
     *
     * @param lista lista de linhas da mensagem
     */
    private void adicionaMensagemContaCliente(List<String> lista) {
        if (!Util.arrayNullOrEmpty(contexto.getMensagemContaCliente())) {
            Collections.addAll(lista, contexto.getMensagemContaCliente());
        }
    }

    /**
     * Adds one line with a prefix chosen by DAV type (1, 5, or any other) followed by the DAV
     * number padded to a fixed width.
     */
    private void adicionaMensagemDav(List<String> lista) {
        if (contexto.getDav() != null) {
            String orcamento = "";
            if (contexto.getDav().getTipoDav() == 1) {
                orcamento = MetricasGourmetSelfCheckout.xorDecodeText("");
            } else if (contexto.getDav().getTipoDav() == 5) {
                orcamento = CancelaOperacaoAcao.decodeString("");
            } else {
                orcamento = MetricasGourmetSelfCheckout.xorDecodeText("");
            }

            String codigo = contexto.getDav().getNumeroDav();
            String pattern;
            if (!Util.stringNullOrEmpty(pattern = configuracao.getString(CancelaOperacaoAcao.decodeString(""), ""))) {
                // The configured pattern is a regular expression; every part of the number that
                // matches it is removed before padding.
                codigo = codigo.replaceAll(pattern, "");
            }

            // The width depends on which prefix was chosen: 10 digits when it equals this decoded
            // text, 13 otherwise.
            if (orcamento.equals(MetricasGourmetSelfCheckout.xorDecodeText(""))) {
                lista.add(orcamento + Util.zeroEsquerda(codigo, 10));
            } else {
                lista.add(orcamento + Util.zeroEsquerda(codigo, 13));
            }
        }
    }

    /**
     * Prints one total per digital wallet for PIX integration payments; nothing is added on an
     * ECF.
     */
    private void addMsgCarteiraDigital(List<String> msg) {
        if (pc.isPdvEcf()) {
            return;
        }
        // Agrupa os valores pagos por carteira digital
        Map<String, BigDecimal> valorPorComprovante = new LinkedHashMap<>();
        for (DetalhePagamento pagamento : contexto.getDetalhePagamentos()) {
            if (pagamento.getFinalizador().getTipoDocumento() != TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO.getId()) {
                continue;
            }

            String nomeCarteiraDigital = pagamento.getPagamento().getCarteiraDigital();

            // Soma o valor lançado ao total da carteira digital
            BigDecimal valorAtual = valorPorComprovante.get(nomeCarteiraDigital);
            if (valorAtual == null) {
                valorAtual = BigDecimal.ZERO;
            }
            valorAtual = valorAtual.add(pagamento.getValorLancado());
            valorPorComprovante.put(nomeCarteiraDigital, valorAtual);
        }

        // The header line is added only when at least one wallet payment exists.
        if (valorPorComprovante.size() > 0) {
            msg.add(CancelaOperacaoAcao.decodeString(""));
            for (Map.Entry<String, BigDecimal> entry : valorPorComprovante.entrySet()) {
                msg.add(entry.getKey() + MetricasGourmetSelfCheckout.xorDecodeText("") + Util.formataNumero(entry.getValue(), CancelaOperacaoAcao.decodeString("")));
            }
        }
    }

    private void adicionaMensagemParaibaLegal(List<String> lista) {
        // Runs only for a branch in the state matching the decoded text and when the document is
        // not an NFC-e.
        if (filial.getEstado().equals(MetricasGourmetSelfCheckout.xorDecodeText("")) && !pc.isNfce()) {
            lista.add(CancelaOperacaoAcao.decodeString(""));
            lista.add(MetricasGourmetSelfCheckout.xorDecodeText(""));
            StringBuilder linha = new StringBuilder(40);
            String ie = Util.apenasNumeros(pc.getEcfIE());
            // Keeps at most the first 9 digits of the ECF state registration; for example, 10
            // digits 1234567890 become 123456789.
            ie = (ie.length() > 9 ? ie.substring(0, 9) : ie);
            // The net total's text with the decoded text removed must parse as an Integer; if it
            // does not, the NumberFormatException is thrown to the caller.
            Integer valorNota = Integer.valueOf(totalizadores.getValorLiquido().toString().replace(CancelaOperacaoAcao.decodeString(""), ""));
            linha.append(ie).append(' ');
            linha.append(Util.formataDataHora(operacao.getData(), "")).append(' ');
            // COO is padded with zeros to 6 digits, for example 1234 becomes 001234.
            linha.append(formatar(operacao.getCoo().intValue(), 6, true)).append(' ');
            linha.append(valorNota);
            lista.add(linha.toString());
        }
    }

    /**
     * Adiciona as mensagens do IMPOSTO
     *
     * @param lista lista de linhas da mensagem
     */
    private void adicionaMensagemImposto(List<String> lista) {
        Collections.addAll(lista, ItemRN.getInstance().getMensagemImposto(operacao.getId(), filial.getEstado()));
    }

    /**
     * Adds the ICMS relief line only when the incentive is above zero; zero or negative values
     * print nothing.
     */
    private void addMensagemIcmsDesonerado(List<String> msg) {
        BigDecimal valor = totalizadores.getIncentivoFiscal();
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            msg.add(MetricasGourmetSelfCheckout.xorDecodeText("") + Util.formataNumero(valor, CancelaOperacaoAcao.decodeString("")));
        }
    }

    /**
     * Puts a reduced TEF receipt into the message only when the sale has exactly one TEF payment
     * and that payment carries reduced receipt lines that fit in the ECF's 8 lines.
     */
    private void addMsgComprovanteTefReduzido(List<String> msg) {
        int total = 0;
        ComprovanteTef comprovanteTef = null;

        for (DetalhePagamento pagamento : contexto.getDetalhePagamentos()) {
            if (pagamento.getComprovanteTef() == null) {
                continue;
            }

            // Keeps the first payment whose reduced receipt has lines, but every payment with a
            // receipt is counted in the total.
            if (!pagamento.getComprovanteTef().getComprovanteReduzido().isEmpty() && comprovanteTef == null) {
                comprovanteTef = pagamento.getComprovanteTef();
            }

            total++;
        }

        if (comprovanteTef == null) {
            return;
        }

        // With two card payments the total is 2 and nothing is added, even if both have reduced
        // receipts.
        if (total != 1) {
            return;
        }

        // 8 matches the ECF line limit in getLinhasMensagem; for example, 5 fixed lines leave 3
        // slots, so a 4-line reduced receipt is skipped.
        int livre = 8 - msg.size();

        // Sem espaço livre para adicionar todas as mensagem
        if (livre < comprovanteTef.getComprovanteReduzido().size()) {
            return;
        }

        // The receipt is flagged only once it is certain that every reduced line will be added;
        // these lines come before any configured group, so they are not cut unless a configured
        // order is below -1.
        comprovanteTef.setReduzidoVaiSerImpressoMensagemCupom(true);

        for (String s : comprovanteTef.getComprovanteReduzido()) {
            msg.add(s);
        }
    }

    /**
     * Retorna as mensagens do participante
     *
     * @return Uma lista de strings. Cada String equivale a uma linha.
     */
    private List<String> getMensagemParticipantes() {
        // When the first configured line equals the decoded marker, only the default participant
        // message is used; otherwise both configured lines are used, and empty ones are dropped.
        List<String> lista = new ArrayList<>();

        String linha1;
        if ((linha1 = configuracao.getString(MetricasGourmetSelfCheckout.xorDecodeText(""))).equals(CancelaOperacaoAcao.decodeString(""))) {
            // Exibe a mensagem padrão
            String msgParticipantePadrao = configuracao.getMensagemParticipantePadrao();
            addLinha(lista, msgParticipantePadrao);
            return lista;
        }

        String linha2 = configuracao.getString(MetricasGourmetSelfCheckout.xorDecodeText(""));
        addLinha(lista, linha1);
        addLinha(lista, linha2);

        return lista;
    }

    /**
     * Retorna as quatro mensagens do Cliente
     *
     * @return Uma lista de Strings. Cada String equivale a uma linha.
     */
    private List<String> getMensagemCliente() {
        // Returns no lines when there is no identified customer or CPF/CNPJ, for NFC-e, for the
        // MEI PDV model, or when the operation omits the customer from the fiscal document.
        if (contexto.getClienteIdentificado() == null || contexto.getClienteIdentificado().getCpfCnpj() == null
                || pc.isNfce() || (operacao.getModeloNfce() != null && operacao.getModeloNfce().equals(ModeloNotaFiscal.MEI_PDV.getId())) || operacao.isOmitirClienteDocFiscal()) {
            return Collections.emptyList();
        }

        String[] mensagens;
        if (configuracao.getString(CancelaOperacaoAcao.decodeString("")).equals(MetricasGourmetSelfCheckout.xorDecodeText(""))) {
            // Exibe a mensagem padrão
            mensagens = configuracao.getMensagemClientePadrao();
        } else {
            mensagens = new String[4];

            for (int i = 0; i < mensagens.length; i++) {
                // The four custom lines come from one key prefix with suffixes 1 to 4.
                String valorConfig = configuracao.getString(CancelaOperacaoAcao.decodeString("") + (i + 1));
                mensagens[i] = valorConfig;
            }
        }

        List<String> lista = new ArrayList<>();
        for (String s : mensagens) {
            if (!Util.stringNullOrEmpty(s)) {
                lista.add(s);
            }
        }
        return lista;
    }

    /**
     * Retorna a mensagem do fidelidade
     *
     * @return Uma lista com a mensagem configurada, ou vazia
     */
    private List<String> getMensagemCartaoFidelidade() {
        // Fidelity lines need the licensed feature and a sale operation; any other type returns an
        // empty list.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            return Collections.emptyList();
        }

        if (operacao.getTipo() != TipoOperacao.VENDA) {
            return Collections.emptyList();
        }

        String mensagemFidelidade = null;
        List<String> lista = new ArrayList<>();

        String msgCartaoFidelidade;
        // Expects an identified customer here; the message key depends on whether that customer
        // has a fidelity card.
        if (contexto.getClienteIdentificado().isCartaofidelidade()) {
            msgCartaoFidelidade = configuracao.getString(MetricasGourmetSelfCheckout.xorDecodeText(""));
        } else {
            msgCartaoFidelidade = configuracao.getString(CancelaOperacaoAcao.decodeString(""));
        }
        if (!Util.stringNullOrEmpty(msgCartaoFidelidade)) {
            lista.add(msgCartaoFidelidade);
        }

        return lista;
    }

    /**
     * Returns the configured discount template only when at least one discount placeholder in it
     * has a positive total, and stores the totals in the fields as a side effect.
     */
    private List<String> getMensagemDescontoPromocao() {
        List<String> lista = new ArrayList<>();

        String descontosPromocaoMensagem = configuracao.getString(MetricasGourmetSelfCheckout.xorDecodeText(""));
        if (Util.stringNullOrEmpty(descontosPromocaoMensagem)) { // Não exibe descontos por promoção
            return lista;
        }

        // These fields are read later by getValoresCamposMensagemCupom; if the template is empty
        // this is never reached and the fields stay zero.
        BigDecimal[] descontos = getDescontos();
        totalDescontoItem = descontos[0];
        totalDescontoPromocao = descontos[1];
        totalDescontoSubtotal = descontos[2];
        BigDecimal totalDestudo = descontos[3];

        // <RNC> A mensagem promocional somente será impressa se o valor do desconto $ <> 0,00
        if ((totalDescontoPromocao.compareTo(BigDecimal.ZERO) > 0 && contemCampo(descontosPromocaoMensagem, CamposMensagemDescontos.DESCONTO_PROMOCAO))
                || (totalDescontoItem.compareTo(BigDecimal.ZERO) > 0 && contemCampo(descontosPromocaoMensagem, CamposMensagemDescontos.DESCONTO_ITEM))
                || (totalDescontoSubtotal.compareTo(BigDecimal.ZERO) > 0) && contemCampo(descontosPromocaoMensagem, CamposMensagemDescontos.DESCONTO_SUBTOTAL)
                || (totalDestudo.compareTo(BigDecimal.ZERO) > 0 && contemCampo(descontosPromocaoMensagem, CamposMensagemDescontos.TOTAL_DESCONTO))) {
            // For example, a promotion discount of 0 and an item discount of 2.50 with the item
            // placeholder in the template print the line; with only the promotion placeholder it
            // is not printed.
            lista.add(descontosPromocaoMensagem);
        }

        return lista;
    }

    private boolean contemCampo(String mensagem, CamposMensagemDescontos campo) {
        // A plain substring check for the field id, with no parsing of the placeholder syntax.
        return mensagem.contains(campo.getId());
    }

    /**
     * Returns null when the context has no custom messages, so the caller keeps the promotional
     * list alone; otherwise returns the non-empty entries, which may be none.
     */
    private List<String> getMensagemPersonalizada() {
        List<String> lista = null;
        if (contexto.getMensagemCupomFiscalPersonalizada() != null) {
            lista = new ArrayList<>();
            for (String mensagen : contexto.getMensagemCupomFiscalPersonalizada()) {
                if (!Util.stringNullOrEmpty(mensagen)) {
                    lista.add(mensagen);
                }
            }
        }
        return lista;
    }

    /**
     * Retorna as mensagens promocionais configuradas
     *
     * @return Uma lista contendo até 20 strings.
     */
    private List<String> getMensagemPromocional() {
        List<String> lista = new ArrayList<>();

        // Reads keys with suffixes 1 to 20 and skips blank ones, so gaps in the numbering are
        // allowed.
        for (int i = 1; i <= 20; i++) {
            String valor;
            if (!Util.stringNullOrEmpty(valor = configuracao.getString(CancelaOperacaoAcao.decodeString("") + i, ""))) {
                lista.add(valor);
            }
        }

        return lista;
    }

    /**
     * Builds the placeholder values keyed by field id; a placeholder whose id is missing here
     * falls back to the property lookup on the operation in getValorVariavel.
     */
    private Map<String, Object> getValoresCamposMensagemCupom() {
        Map<String, Object> valores = new HashMap<>();
        BigDecimal saldoFidelidade = BigDecimal.ZERO;

        // Balance = accumulated points + points given on this sale − points redeemed; for example,
        // 100 + 15 − 20 = 95. For the default customer it stays zero.
        if (!contexto.isClienteIdentificadoDefault()) {
            BigDecimal pontosAbatidos = new BigDecimal(operacao.getPontosAbatidos());
            BigDecimal pontosDistribuidos = operacao.getCartaoFidelidadePontos();
            // Total soma os pontos distribuídos a pontuação já acumulada...
            BigDecimal pontosTotais = contexto.getClienteIdentificado().getPontosAcumulados().add(pontosDistribuidos);
            // E subtrai os pontos abatidos.
            saldoFidelidade = pontosTotais.subtract(pontosAbatidos);
        }

        // Fidelidade
        valores.put(CamposMensagemCartaoFidelidade.CARTAOFIDELIDADEPONTOS.getId(),
                Util.formataNumero(operacao.getCartaoFidelidadePontos(), MetricasGourmetSelfCheckout.xorDecodeText(""), 10));
        valores.put(CamposMensagemCartaoFidelidade.CARTAOFIDELIDADETOTALPONTOS.getId(), Util.formataNumero(saldoFidelidade, CancelaOperacaoAcao.decodeString(""), 10));
        valores.put(CamposMensagemParticipante.CODIGO_OPERADOR.getId(), pc.getUsuario().getCodigo());
        valores.put(CamposMensagemParticipante.NOME_OPERADOR.getId(), pc.getUsuario().getNome());
        valores.put(CamposMensagemDescontos.DESCONTO_PROMOCAO.getId(), Util.formataNumero(this.totalDescontoPromocao, MetricasGourmetSelfCheckout.xorDecodeText("")));
        valores.put(CamposMensagemDescontos.DESCONTO_ITEM.getId(), Util.formataNumero(this.totalDescontoItem, CancelaOperacaoAcao.decodeString("")));
        valores.put(CamposMensagemDescontos.DESCONTO_SUBTOTAL.getId(), Util.formataNumero(this.totalDescontoSubtotal, MetricasGourmetSelfCheckout.xorDecodeText("")));
        // The total is the sum of the three discount fields, so it is zero whenever
        // getMensagemDescontoPromocao did not run.
        valores.put(CamposMensagemDescontos.TOTAL_DESCONTO.getId(), Util.formataNumero(
                this.totalDescontoPromocao.add(this.totalDescontoItem).add(this.totalDescontoSubtotal), CancelaOperacaoAcao.decodeString("")));

        // The seller comes from the most recent matching item row, not from the context's current
        // seller; when none is found the seller ids are left out of the map.
        String codigoVendedor = getUltimoVendedor();
        Entidade vendedor;
        if (!Util.stringNullOrEmpty(codigoVendedor) && (vendedor = EntidadeRN.getInstance().buscarPorCodigo(codigoVendedor)) != null) {
            valores.put(CamposMensagemParticipante.CODIGO_VENDEDOR.getId(), vendedor.getCodigo());
            valores.put(CamposMensagemParticipante.NOME_VENDEDOR.getId(), vendedor.getNome());
        }

        Cliente cliente;
        if ((cliente = contexto.getClienteIdentificado()) != null) {
            String razaoSocial;
            // An empty legal name falls back to the customer's name.
            if (Util.stringNullOrEmpty(razaoSocial = cliente.getRazaoSocial())) {
                razaoSocial = cliente.getNome();
            }

            String telefone = cliente.getTelefone();
            // Phones starting with the decoded prefix are rebuilt from the characters at the two
            // positions given to Util.subString; other phones are used unchanged.
            if (telefone != null && telefone.startsWith(MetricasGourmetSelfCheckout.xorDecodeText(""))) {
                telefone = CancelaOperacaoAcao.decodeString("") + Util.subString(telefone, 5, 2) + MetricasGourmetSelfCheckout.xorDecodeText("") + Util.subString(telefone, 8);
            }

            valores.put(CamposMensagemCliente.CODIGOCLIENTE.getId(), cliente.getCodigo());
            // CPF/CNPJ is passed through pc.ocultarCpfCnpj before it reaches the message.
            valores.put(CamposMensagemCliente.CNPJCPFCLIENTE.getId(), pc.ocultarCpfCnpj(cliente.getCpfCnpj()));
            valores.put(CamposMensagemCliente.RAZAOSOCIALCLIENTE.getId(), razaoSocial);
            valores.put(CamposMensagemCliente.IECLIENTE.getId(), cliente.getInscricaoEstadual());
            valores.put(CamposMensagemCliente.NOMECLIENTE.getId(), cliente.getNome());
            valores.put(CamposMensagemCliente.ENDERECOCLIENTE.getId(), cliente.getEndereco());
            valores.put(CamposMensagemCliente.NUMEROENDERECOCLIENTE.getId(), cliente.getNumero());
            valores.put(CamposMensagemCliente.BAIRROCLIENTE.getId(), cliente.getBairro());
            valores.put(CamposMensagemCliente.CIDADECLIENTE.getId(), cliente.getCidade());
            valores.put(CamposMensagemCliente.CEP.getId(), cliente.getCep());
            valores.put(CamposMensagemCliente.ESTADOCLIENTE.getId(), cliente.getEstado());
            valores.put(CamposMensagemCliente.TELEFONECLIENTE.getId(), telefone);
            // The prepaid balance is added only when present, so otherwise that placeholder uses
            // the operation lookup instead.
            if (cliente.getSaldoPrePago() != null) {
                valores.put(CamposMensagemCliente.SALDOPREPAGO.getId(), Util.formataNumero(cliente.getSaldoPrePago(), 10));
            }
        }
        return valores;
    }

    private void addLinha(List<String> lista, String texto) {
        if (!Util.stringNullOrEmpty(texto)) {
            lista.add(texto);
        }
    }

    /**
     * Pads with zeros when the flag is set, otherwise uses Util.padr; the only call shown passes
     * true.
     */
    private static String formatar(int value, int cols, boolean zeros) {
        if (zeros) {
            return Util.zeroEsquerda(Integer.toString(value), cols);
        } else {
            return Util.padr(Integer.toString(value), cols);
        }
    }

    /**
     * Runs one aggregate query over the operation's rows where a flag is NAO and the kit type is
     * not KIT_PAI, and returns item, promotion, subtotal and total discounts, in that order.
     */
    private BigDecimal[] getDescontos() {
        USelect select = new USelect(CancelaOperacaoAcao.decodeString(""));
        select.add(new Referencia(MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new Referencia(CancelaOperacaoAcao.decodeString("")));
        select.add(new Referencia(MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new ColunaSQL(Funcao.SUM, CancelaOperacaoAcao.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new ColunaSQL(Funcao.SUM, CancelaOperacaoAcao.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new ColunaSQL(Funcao.SUM, CancelaOperacaoAcao.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new ColunaSQL(Funcao.SUM, CancelaOperacaoAcao.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new ColunaSQL(Funcao.SUM, CancelaOperacaoAcao.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText("")));
        select.add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.IGUAL, contexto.getOperacao().getId()));
        select.add(new Condicao(MetricasGourmetSelfCheckout.xorDecodeText(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // The result of next() is not checked, so the reads below assume the aggregate query
        // returns a row.
        sql.next();
        BigDecimal descontoItem = sql.getBigDecimal(MetricasGourmetSelfCheckout.xorDecodeText(""), 2);
        // The promotion discount is the sum of three summed columns.
        BigDecimal descontoPromocao = sql.getBigDecimal(CancelaOperacaoAcao.decodeString(""), 2).add(
                sql.getBigDecimal(MetricasGourmetSelfCheckout.xorDecodeText(""))).add(
                        sql.getBigDecimal(CancelaOperacaoAcao.decodeString("")));
        BigDecimal descontoSubTotal = sql.getBigDecimal(MetricasGourmetSelfCheckout.xorDecodeText(""), 2);
        // Total is item + promotion + subtotal; for example, 1.00 + 2.50 + 0.50 gives 3.00.
        BigDecimal totalDesconto = descontoItem.add(descontoPromocao).add(descontoSubTotal);
        sql.close();

        return new BigDecimal[]{descontoItem, descontoPromocao, descontoSubTotal, totalDesconto};
    }

    /**
     * SneakyThrows lets the checked exceptions from Sql pass without being declared.
     */
    @SneakyThrows
    private String getUltimoVendedor() {
        USelect select = new USelect(CancelaOperacaoAcao.decodeString(""))
                .add(new ColunaSQL(MetricasGourmetSelfCheckout.xorDecodeText("")))
                .add(new Referencia(CancelaOperacaoAcao.decodeString("")))
                .add(new Referencia(MetricasGourmetSelfCheckout.xorDecodeText("")))
                .add(new Referencia(CancelaOperacaoAcao.decodeString("")))
                .add(new Condicao(MetricasGourmetSelfCheckout.xorDecodeText(""), Operador.IGUAL, contexto.getOperacao().getId()))
                .add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.IGUAL, 0))
                .add(new Condicao(MetricasGourmetSelfCheckout.xorDecodeText(""), Operador.DIFERENTE, ""));

        // Sorting on one column with the flag set and limiting to one row makes the first row the
        // chosen seller; null is returned when no row matches.
        select.add(new Ordem(CancelaOperacaoAcao.decodeString(""), true));
        select.setLimit(1);

        // try-with-resources closes the Sql even when the read throws.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();

            if (sql.next()) {
                return sql.getString(MetricasGourmetSelfCheckout.xorDecodeText(""));
            }
        }

        return null;
    }

    /**
     * Decodifica um texto aplicando XOR alternado com duas chaves, do último caractere para o primeiro.
     */
    public static String decodificar(String texto) {
        // Keys are applied from the last character backwards, alternating: the last character uses
        // the first key, the one before it the second, and so on; with length 4, indices 3 and 1
        // use the first key and indices 2 and 0 the second.
        int semente = (3 ^ 5) << 3 ^ (3 ^ 5);
        int tamanho = texto.length();
        char[] resultado = new char[tamanho];
        int segundaChave = 5 << 3;
        int indice = tamanho - 1;
        int primeiraChave = 3 << 3 ^ 1;
        while (indice >= 0) {
            resultado[indice] = (char) (texto.charAt(indice) ^ primeiraChave);
            indice--;
            // Stops here when the length is odd, after index 0 has taken the first key; an empty
            // text never enters the loop and gives an empty string.
            if (indice < 0) {
                break;
            }
            resultado[indice] = (char) (texto.charAt(indice) ^ segundaChave);
            indice--;
        }
        return new String(resultado);
    }

    /**
     * Returns its argument unchanged; the qualified calls in this class go to
     * CancelaOperacaoAcao.decodeString, not to this method.
     */
    public static String decodeString(String s) {
        return s;
    }
}
