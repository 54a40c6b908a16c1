/*
 * Builds the text block that describes a customer at the point of sale. The block holds status
 * flags (overdue account, blocked, birthday, missing CPF/CNPJ under NFC-e or SAT), identity,
 * address, documents, credit limit, loyalty points, free-form PDV notes and the list of
 * dependents. Every label comes from decodeText calls on two other classes. getInformacoes stores
 * the intended purchase value in the static valorPretendido, and escreverLimiteCredito reads it
 * for the holder and for each dependent. Credit output must therefore be produced through
 * getInformacoes, and concurrent calls share that one field.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Iterator;

import evdemex.AparenciaEvdeMex;
import evdemex.pojo.Cliente;

@SuppressFBWarnings("SBSC_USE_STRINGBUFFER_CONCATENATION")

public class InformacoesCliente {

    /**
     * Shared across all calls and threads. It is overwritten at the start of each five-argument
     * getInformacoes call, with null from the three-argument overload. When non-null,
     * escreverLimiteCredito uses it to compute and show how much the purchase exceeds the limit.
     */
    private static BigDecimal valorPretendido;

    /**
     * Holds only static members, so instantiation is blocked.
     */
    private InformacoesCliente() {
    }

    public static String getInformacoes(Cliente cliente,
            boolean exibirCodigo, boolean mostrarDependentes) {
        // Passes destacar false and a null value, so no shortfall alert appears and any earlier
        // valorPretendido is cleared.
        return getInformacoes(cliente, exibirCodigo, mostrarDependentes, false, null);
    }

    /**
     * Mostra as informacoes para mostrar ao usuario do ponto de venda O
     * parametro exibirCodigo serve para informar se, em seu todo, deve ser
     * mostrado ou nao o codigo do cliente
     */
    public static String getInformacoes(Cliente cliente,
            boolean exibirCodigo, boolean mostrarDependentes, boolean destacar, BigDecimal valor) {
        // Starts true and becomes false only when the selected dependent has its own limit; while
        // true, the holder's credit limit is appended.
        boolean naoTemLimiteSuficiente = true;
        // A nonzero value means the code and name line is shown for customers that are not
        // offline.
        int mostrarNomeRazaoSoical = exibirCodigo ? 1 : 0;
        String informacoes = "";
        // Assigned before any section is built, so both escreverLimiteCredito paths see this
        // call's value.
        valorPretendido = valor;

        if (mostrarDependentes) {
            informacoes += MetricasGourmetSelfCheckout.decodeText("");
        }

        // The customer's own overdue message sits between two decoded labels.
        if (cliente.isFinanceiroAtraso()) {
            informacoes += IncluiFreteOutrasDespesas.decodeText("") + cliente.getMsgFinanceiroAtraso() + MetricasGourmetSelfCheckout.decodeText("");
        }
        if (cliente.isClienteBloqueado()) {
            informacoes += IncluiFreteOutrasDespesas.decodeText("");
        }
        if (cliente.getDataNascimento() != null) {
            LocalDate hoje = DataHoraFactory.getData();
            // Only day and month are compared, so the year is ignored; a 29 February birth date
            // matches only in leap years.
            if (cliente.getDataNascimento().getDayOfMonth() == hoje.getDayOfMonth()
                    && cliente.getDataNascimento().getMonthValue() == hoje.getMonthValue()) {
                informacoes += MetricasGourmetSelfCheckout.decodeText("");
            }
        }

        // Applies only to NFC-e/SAT terminals and online customers, when Util.apenasNumeros of the
        // CPF/CNPJ returns empty.
        if (PdvControl.getPdvControl().isNfceOuSat() && !cliente.isOffLine() && Util.apenasNumeros(cliente.getCpfCnpj()).isEmpty()) {
            informacoes += IncluiFreteOutrasDespesas.decodeText("");
        }
        // Offline customers get a fixed label instead of code and name, whatever exibirCodigo
        // says.
        if (cliente.isOffLine()) {
            informacoes += MetricasGourmetSelfCheckout.decodeText("");
        } else if (mostrarNomeRazaoSoical != 0) {
            informacoes += IncluiFreteOutrasDespesas.decodeText("") + cliente.getCodigo() + MetricasGourmetSelfCheckout.decodeText("") + cliente.getNome() + "";
        }
        informacoes += Util.stringNullOrEmpty(cliente.getRazaoSocial()) ? ""
                : IncluiFreteOutrasDespesas.decodeText("") + cliente.getRazaoSocial() + "";

        // The house number is appended only inside the address block, so a number without a street
        // is not shown.
        if (cliente.getEndereco() != null && !cliente.getEndereco().isEmpty()) {
            informacoes += MetricasGourmetSelfCheckout.decodeText("") + cliente.getEndereco();
            if (cliente.getNumero() != null && !cliente.getNumero().isEmpty()) {
                informacoes += IncluiFreteOutrasDespesas.decodeText("") + cliente.getNumero();
            }
            informacoes += "";
        }
        if (cliente.getComplemento() != null && !cliente.getComplemento().isEmpty()) {
            informacoes += MetricasGourmetSelfCheckout.decodeText("") + cliente.getComplemento() + "";
        }
        if (cliente.getBairro() != null && !cliente.getBairro().isEmpty()) {
            informacoes += IncluiFreteOutrasDespesas.decodeText("") + cliente.getBairro() + "";
        }
        if (cliente.getCidade() != null && !cliente.getCidade().isEmpty()) {
            informacoes += MetricasGourmetSelfCheckout.decodeText("") + cliente.getCidade()
                    + IncluiFreteOutrasDespesas.decodeText("") + cliente.getEstado() + "";
        }
        if (cliente.getTelefone() != null && !cliente.getTelefone().isEmpty()) {
            informacoes += MetricasGourmetSelfCheckout.decodeText("") + cliente.getTelefone() + "";
        }
        if (cliente.getCpfCnpj() != null && !cliente.getCpfCnpj().isEmpty()) {

            // The CPF/CNPJ is shown only after PdvControl.ocultarCpfCnpj transforms it. The RG and
            // its issue date appear only when a CPF/CNPJ is present.
            informacoes += IncluiFreteOutrasDespesas.decodeText("") + PdvControl.getPdvControl().ocultarCpfCnpj(cliente.getCpfCnpj())
                    + MetricasGourmetSelfCheckout.decodeText("");
            if (cliente.getRg() != null && !cliente.getRg().isEmpty()) {

                informacoes += IncluiFreteOutrasDespesas.decodeText("") + cliente.getRg();
                if (cliente.getRgExpedicao() != null) {
                    informacoes += MetricasGourmetSelfCheckout.decodeText("")
                            + Util.formataDataHora(cliente.getRgExpedicao(), IncluiFreteOutrasDespesas.decodeText(""));
                }
                informacoes += "";

            } else {
                informacoes += "";
            }
        }

        // O limite do cliente so e exibido se o dependente selecionado nao tiver limite proprio
        for (Cliente dependente : cliente.getListaDependentesUnico()) {
            // Every dependent is checked. The flag clears only for the one whose id equals
            // getIdDependente and that has a non-empty per-payment limit map or does not use the
            // parent's limit. With no selected dependent, no id matches, so the holder's limit
            // stays visible.
            if (dependente.getId().equals(cliente.getIdDependente())
                    && (!Util.mapNullOrEmpty(dependente.getLimiteCreditoPorFormaPagamento()) || !dependente.isUsarLimiteCreditoPai())) {
                naoTemLimiteSuficiente = false;
            }
        }
        if (naoTemLimiteSuficiente) {
            informacoes += escreverLimiteCredito(cliente);
        }

        // Shown only when the loyalty-card feature is licensed and the accumulated points are
        // neither null nor zero.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)
                && !Util.bigDecimalNullOrZero(cliente.getPontosAcumulados())) {
            String pontos = Util.bigDecimal2String(cliente.getPontosAcumulados(), Util.getMascaraQuantidade(0));
            informacoes += "" + MetricasGourmetSelfCheckout.decodeText("") + pontos + "";
            CartaoFidelidadeConfiguracao cartaoFidelidadeConfig = cliente.getCartaoFidelidadeConfig();
            // A money equivalent is added only when a configuration exists, points come from
            // payment method, and its points value is non-null and non-zero;
            // CartaoFidelidadeHelper.pontosParaReais does the conversion.
            if (cartaoFidelidadeConfig != null
                    && TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO.equals(cartaoFidelidadeConfig.getTipoGeradorPontuacao())
                    && !Util.intNullOuZero(cartaoFidelidadeConfig.getPontos())) {
                BigDecimal decimal = CartaoFidelidadeHelper.pontosParaReais(cliente.getPontosAcumulados(), cartaoFidelidadeConfig);
                informacoes += IncluiFreteOutrasDespesas.decodeText("")
                        + Util.formataNumero(decimal, MetricasGourmetSelfCheckout.decodeText(""), 0) + "";
            }
        }

        // The notes are split on a decoded separator and appended line by line. With destacar,
        // they are wrapped between opening and closing labels built with the theme's client-info
        // color.
        if (!Util.stringNullOrEmpty(cliente.getInformacaoPDV())) {
            if (destacar) {
                informacoes += IncluiFreteOutrasDespesas.decodeText("")
                        + getHtmlRgb(AparenciaEvdeMex.getTema().getCorInformacoesCliente()) + MetricasGourmetSelfCheckout.decodeText("");
            }
            informacoes += IncluiFreteOutrasDespesas.decodeText("");
            for (String linha : cliente.getInformacaoPDV().split(MetricasGourmetSelfCheckout.decodeText(""))) {
                informacoes += linha + "";
            }
            if (destacar) {
                informacoes += IncluiFreteOutrasDespesas.decodeText("");
            }
        }

        // The dependents section is always appended; mostrarDependentes only decides whether its
        // title is included.
        informacoes += mostrarDependetes(cliente, mostrarDependentes);

        if (!mostrarDependentes) {
            // Runs only when mostrarDependentes is false, after every section, including
            // dependents, has been appended.
            informacoes = informacoes.replaceAll("", MetricasGourmetSelfCheckout.decodeText(""));
        }

        return informacoes;
    }

    /**
     * Passes the color's red, green and blue components, each 0 to 255, to String.format with a
     * decoded pattern.
     */
    private static String getHtmlRgb(Color cor) {
        return String.format(IncluiFreteOutrasDespesas.decodeText(""),
                cor.getRed(), cor.getGreen(), cor.getBlue());
    }

    /**
     * Lists dependents only when a configuration integer equals 1. If the holder has a selected
     * dependent, only that one is listed; otherwise all are listed. Each listed dependent that
     * does not use the parent's limit gets its own limit text from escreverLimiteCredito, which
     * uses the same valorPretendido as the holder.
     */
    private static String mostrarDependetes(Cliente cliente, boolean mostrarTitulo) {
        StringBuilder informacoesDependentes = new StringBuilder();

        if (mostrarTitulo) {
            informacoesDependentes.append(MetricasGourmetSelfCheckout.decodeText(""));
        }

        informacoesDependentes.append("");

        if (PdvControl.getPdvControl().getConfiguracao()
                .getInt(IncluiFreteOutrasDespesas.decodeText("")) == 1) {
            // The header is added only for a non-empty list; an empty list adds nothing more.
            if (!cliente.getListaDependentesUnico().isEmpty()) {
                informacoesDependentes.append("")
                        .append(MetricasGourmetSelfCheckout.decodeText(""))
                        .append("");
            }
            Iterator<Cliente> it = cliente.getListaDependentesUnico().iterator();
            while (it.hasNext()) {
                Cliente dependente = it.next();

                if (cliente.getIdDependente() != null) {
                    if (cliente.getIdDependente().equals(dependente.getId())) {
                        informacoesDependentes.append(IncluiFreteOutrasDespesas.decodeText(""))
                                .append(dependente.getCodigo())
                                .append(MetricasGourmetSelfCheckout.decodeText(""))
                                .append(dependente.getNome())
                                .append("");
                        if (!dependente.isUsarLimiteCreditoPai()) {
                            informacoesDependentes.append(escreverLimiteCredito(dependente)).append("");
                        }
                        // Stops scanning after the first dependent that matches the selected id.
                        break;
                    }
                } else {
                    informacoesDependentes.append(IncluiFreteOutrasDespesas.decodeText(""))
                            .append(dependente.getCodigo())
                            .append(MetricasGourmetSelfCheckout.decodeText(""))
                            .append(dependente.getNome())
                            .append("");

                    if (!dependente.isUsarLimiteCreditoPai()) {
                        informacoesDependentes.append(escreverLimiteCredito(dependente)).append("");
                    }
                }

            }
        }

        return informacoesDependentes.toString();
    }

    /**
     * Returns an empty string unless a configuration integer equals 1. Type 1 shows the available
     * limit and its validity, but only when the available amount is above zero. Any other type
     * shows per-payment-method limits when LIMITE_CREDITO_FORMA_PGMTO is licensed, or otherwise a
     * single limit, debt and available amount. In per-payment mode, a null or empty map yields an
     * empty string.
     */
    private static String escreverLimiteCredito(Cliente cliente) {
        String informacoes = "";
        String alertaExcedente = "";

        if (PdvControl.getPdvControl().getConfiguracao()
                .getInt(IncluiFreteOutrasDespesas.decodeText("")) == 1) {
            if (cliente.getTipoLimiteCredito() == 1) {
                if (cliente.getLimiteCreditoDisponivel().compareTo(BigDecimal.ZERO) > 0) {
                    informacoes += MetricasGourmetSelfCheckout.decodeText("")
                            + Util.formataNumero(cliente.getLimiteCreditoDisponivel(), IncluiFreteOutrasDespesas.decodeText(""), 0);
                    informacoes += MetricasGourmetSelfCheckout.decodeText("")
                            + Util.formataDataHora(cliente.getValidadeLimiteCredito(), IncluiFreteOutrasDespesas.decodeText(""));
                }
            } else {
                BigDecimal somaFormaPgtos = BigDecimal.ZERO;

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {

                    if (!Util.mapNullOrEmpty(cliente.getLimiteCreditoPorFormaPagamento())) {

                        int contador = 0;

                        StringBuilder somarFormasPgto = new StringBuilder();

                        for (Object chave : cliente.getLimiteCreditoPorFormaPagamento().keySet()) {
                            String formaPgto = (String) chave;

                            // The first entry has no separator. Entries at positions 1, 3, 5 are
                            // preceded by a decoded separator, and entries at positions 2, 4 by a
                            // literal.
                            if (contador > 0) {
                                if ((contador % 2) == 0) {
                                    somarFormasPgto.append("");
                                } else {
                                    somarFormasPgto.append(MetricasGourmetSelfCheckout.decodeText(""));
                                }
                            }

                            contador++;

                            // Map keys are cast to String and values to BigDecimal. The total adds
                            // values rounded half-even to 2 places, while each entry shows its
                            // unrounded value; for example, 10.005 and 10.015 round to 10.00 and
                            // 10.02, for a total of 20.02.
                            BigDecimal limiteArredondado = ((BigDecimal) cliente.getLimiteCreditoPorFormaPagamento().get(formaPgto)).setScale(2, RoundingMode.HALF_EVEN);
                            somaFormaPgtos = somaFormaPgtos.add(limiteArredondado);
                            somarFormasPgto.append(formaPgto)
                                    .append(IncluiFreteOutrasDespesas.decodeText(""))
                                    .append(Util.formataNumero((BigDecimal) cliente.getLimiteCreditoPorFormaPagamento().get(formaPgto), MetricasGourmetSelfCheckout.decodeText(""), 0));
                        }

                        // Shortfall is the total of method limits minus the intended value; debt
                        // is not deducted here. A total of 150 against 200 gives -50, so the alert
                        // shows 50. A zero or positive result shows no alert.
                        if (valorPretendido != null) {
                            BigDecimal valorTotalExcedente = somaFormaPgtos.subtract(valorPretendido);
                            if (valorTotalExcedente.compareTo(BigDecimal.ZERO) < 0) {
                                alertaExcedente = IncluiFreteOutrasDespesas.decodeText("")
                                        + Util.formataNumero(valorTotalExcedente.abs(), MetricasGourmetSelfCheckout.decodeText(""), 0) + "";
                            }
                        }

                        informacoes += IncluiFreteOutrasDespesas.decodeText("")
                                + Util.formataNumero(cliente.getDividaAtiva(), MetricasGourmetSelfCheckout.decodeText(""), 0) + ""
                                + IncluiFreteOutrasDespesas.decodeText("")
                                + Util.formataNumero(somaFormaPgtos, MetricasGourmetSelfCheckout.decodeText(""), 0) + "" + alertaExcedente;

                        // Puts the debt, total and alert header ahead of the per-method list built
                        // in the loop.
                        somarFormasPgto.insert(0, informacoes);
                        informacoes = somarFormasPgto.toString();

                    }
                } else {
                    informacoes += IncluiFreteOutrasDespesas.decodeText("")
                            + Util.formataNumero(cliente.getValorLimiteCredito(), MetricasGourmetSelfCheckout.decodeText(""), 0) + ""
                            + IncluiFreteOutrasDespesas.decodeText("")
                            + Util.formataNumero(cliente.getDividaAtiva(), MetricasGourmetSelfCheckout.decodeText(""), 0) + "";
                    BigDecimal valorDisponivel = cliente.getLimiteCreditoDisponivel();

                    // A negative available amount is clamped to zero before the shortfall is
                    // computed. Available -30 with an intended 100 gives 0 - 100, so the alert
                    // shows 100, not 130.
                    if (valorDisponivel.compareTo(BigDecimal.ZERO) < 0) {
                        valorDisponivel = BigDecimal.ZERO;
                    }

                    if (valorPretendido != null) {
                        BigDecimal valorTotalExcedente = valorDisponivel.subtract(valorPretendido);
                        if (valorTotalExcedente.compareTo(BigDecimal.ZERO) < 0) {
                            alertaExcedente = IncluiFreteOutrasDespesas.decodeText("")
                                    + Util.formataNumero(valorTotalExcedente.abs(), MetricasGourmetSelfCheckout.decodeText(""), 0) + "";
                        }
                    }
                    informacoes += IncluiFreteOutrasDespesas.decodeText("")
                            + Util.formataNumero(valorDisponivel, MetricasGourmetSelfCheckout.decodeText(""), 0) + "" + alertaExcedente;
                }
            }

        }
        return informacoes;
    }

    // Decodifica o texto aplicando XOR com duas chaves alternadas, do fim para o inicio
    public static String decryptString(String texto) {

        int chaveNaoUsada = (3 ^ 5) << 3 ^ (2 ^ 5);
        int tamanho = texto.length();

        char[] caracteres = new char[tamanho];

        int chavePar = 3 << 3 ^ (3 ^ 5);
        int chaveImpar = (2 ^ 5) << 4 ^ 5;

        // The index drops twice per pass, so keys alternate counting from the end. The last
        // character always uses chaveImpar. For length 3, indices 2, 1, 0 use impar, par, impar.
        // The break handles odd lengths once index 0 has been written. An empty input skips the
        // loop and returns an empty string.
        for (int indice = tamanho - 1; indice >= 0; indice--) {
            caracteres[indice] = (char) (texto.charAt(indice) ^ chaveImpar);
            indice--;
            if (indice < 0) {
                break;
            }
            caracteres[indice] = (char) (texto.charAt(indice) ^ chavePar);
        }

        return new String(caracteres);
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
    public static String decodeString(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decrypt(String s) {
        return s;
    }
}
