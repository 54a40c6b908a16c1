/*
 * Declares what a sales panel offers its callers: refreshing totals and the sale number, writing,
 * changing and scrolling coupon items, temporary per-EAN percentage discounts, manual-sale mode, a
 * balance value, and access to the date, order number, series and sub-series inputs.
 */
package Sistema.View;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.TextInput;
import Sistema.Model.DetalheItem;

import java.math.BigDecimal;

public interface IPainelVenda {

    void atualizaTotais();

    void setVendaManual(boolean manual);

    void atualizaNumero();

    boolean isVendaManual();

    void reset();

    void scroll();

    void moveCupomParaCima();

    void moveCupomParaBaixo();

    void aplicarDescontoTemporario(Long ean, BigDecimal percentual);

    void limparDescontoTemporario();

    void alterarItem(DetalheItem detalhe, String destaque);

    void escreveItem(DetalheItem detalhe, int index);

    void escreveUltimoItem(String destaque);

    void setSaldo(BigDecimal saldo);

    DateInput getTextData();

    TextInput getTextNumeroOrdem();

    TextInput getTextSerie();

    TextInput getTextSubSerie();

    void exibirImagemDefault();
}
