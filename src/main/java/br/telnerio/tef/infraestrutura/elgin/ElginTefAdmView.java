/*
 * Drives the operator dialogue for the Elgin administrative menu. capturarDados shows a
 * three-option menu, stores the chosen return value, then prompts only for the fields that option
 * needs. A reversal asks for date, document and amount; a reprint asks for date and document; any
 * other choice asks for date only. Each prompt repeats until it gets a usable answer, and the
 * results are exposed through getters read by ElginTefAdm.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.AdmView;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefStringUtil;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * View do menu administrativo do TEF Elgin
 */
class ElginTefAdmView extends AdmView {
    /**
     * These are the menu return values, not the DLL operation codes in ElginTefConst.
     */
    private static final String ESTORNO = "1";
    private static final String REIMPRESSAO = "2";
    private static final String EXTRATO = "3";
    /**
     * Set only by exibirMenu, so the is* methods need capturarDados to have run first; otherwise
     * opcMenu is null.
     */
    private String opcMenu;
    private String documento;
    private BigDecimal valor;
    private LocalDate data;

    public ElginTefAdmView(final UniTefView view) {
        super(view);
    }

    public void capturarDados() throws UniTefException {
        // Cancelling is enabled before the menu appears so the operator can leave at any prompt.
        view.habilitarCancelar(true);
        exibirMenu();
        if (isEstorno()) {
            estornar();
        } else if (isReimpressao()) {
            reimprimir();
        } else {
            extrato();
        }
    }

    private void exibirMenu() throws UniTefException {
        final var menu = new String[]{"Estorno", "Reimpressão", "Extrato diário"};
        final var retornos = new String[]{ESTORNO, REIMPRESSAO, EXTRATO};
        view.exibirMenu("Escolha uma das opções", menu, retornos);
        // aguardarValor returns whichever value from retornos the operator picked, for example "2"
        // for "Reimpressão".
        opcMenu = aguardarValor();
    }

    private void lerData() throws UniTefException {
        var leitura = new TefLeitura();
        leitura.setMensagem("Data da transação");
        leitura.setTipo(TipoLeituraTef.DATA);
        leitura.setMascara("dd/MM/yyyy");
        view.leitura(leitura);
        var entrada = aguardarValor();
        // An unparseable entry yields null. The method then warns and calls itself again, so each
        // bad entry adds one level of recursion until a valid date arrives.
        data = TefDateUtil.parseDate(entrada, "dd/MM/yyyy");
        if (data == null) {
            view.exibirMensagem("Informe a data da transação", true, false, true);
            lerData();
        }
    }

    private void lerDocumento() throws UniTefException {
        var leitura = new TefLeitura();
        leitura.setMensagem("Documento da transação");
        leitura.setTipo(TipoLeituraTef.TEXTO);
        leitura.setTamanho(100);
        view.leitura(leitura);
        documento = aguardarValor();
        // Blank input re-prompts recursively, so documento is never blank when this returns.
        if (TefStringUtil.isBlank(documento)) {
            view.exibirMensagem("Informe o número do documento da transação", true, false, true);
            lerDocumento();
        }
    }

    private void lerValor() throws UniTefException {
        var leitura = new TefLeitura();
        leitura.setMensagem("Valor da transação");
        leitura.setTipo(TipoLeituraTef.NUMERICO);
        leitura.setTamanho(12);
        // A 12-digit numeric field with 2 decimals. The entry is converted to BigDecimal, and zero
        // or negative values re-prompt, so a stored valor is always greater than zero.
        leitura.setDecimais(2);
        view.leitura(leitura);
        var entrada = aguardarValor();
        valor = TefNumberUtil.toDecimal(entrada);
        if (valor.compareTo(BigDecimal.ZERO) <= 0) {
            view.exibirMensagem("Informe um valor maior que zero", true, false, true);
            lerValor();
        }
    }

    /**
     * Fields left unasked stay null, which is how ElginTefAdm.getJson decides what to send.
     */
    private void estornar() throws UniTefException {
        lerData();
        lerDocumento();
        lerValor();
    }

    private void reimprimir() throws UniTefException {
        lerData();
        lerDocumento();
    }

    private void extrato() throws UniTefException {
        lerData();
    }

    public boolean isEstorno() {
        return opcMenu.equals(ESTORNO);
    }

    public boolean isReimpressao() {
        return opcMenu.equals(REIMPRESSAO);
    }

    public boolean isExtrato() {
        return opcMenu.equals(EXTRATO);
    }

    public LocalDate getData() {
        return data;
    }

    public String getDocumento() {
        return documento;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
