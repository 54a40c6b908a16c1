/*
 * Reads a combo's image bytes for CarregarImagemWorker after loading its lazy attributes, then
 * clears the image from the Combinacao so only the returned array holds it; subclasses pick the
 * size and receive the result.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboVenda;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.CombinacaoRN;

public abstract class CarregarImagemComboWorker extends CarregarImagemWorker<ComboVenda> {

    public CarregarImagemComboWorker(ComboVenda combo) {
        super(combo);
    }

    @Override
    protected byte[] getBytesImagem(ComboVenda comboVenda) {
        Combinacao combo = comboVenda.getCombo();
        CombinacaoRN.getInstance().carregarAtributosLazy(combo);
        byte[] bytesImagem = combo.getImagem();
        combo.setImagem(null);
        return bytesImagem;
    }
}
