/*
 * Transaction window that queries events for one financial document: the titles go to the base
 * window, and the given FinanceiroDado seeds the view that becomes its form panel.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConsultaEventoPorDocumentoTransacao extends JanelaTransacao<ConsultaEventoPorDocumentoView> {

    public static final long serialVersionUID = -9223361272460892760L;

    public ConsultaEventoPorDocumentoTransacao(String titulo, String subTitulo, FinanceiroDado financeiroDado) {
        super(titulo, subTitulo);
        setFormPanel(new ConsultaEventoPorDocumentoView(financeiroDado));
    }

}
