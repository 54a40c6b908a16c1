/*
 * Work-with window that lists Marca rows, either for all manufacturers or for one. Each
 * constructor stores its manufacturer, if any, and then calls gridMarca, which asks MarcaRN for a
 * grid using that manufacturer's id and builds the window. criaTransacaoFilha opens a
 * MarcaTransacao that carries the same manufacturer.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MarcaWW extends JanelaTrabalharCom<MarcaRN> {

    private Entidade fabricante;

    public MarcaWW() {
        super(null, XorStringDecoderA.decode(""));
        gridMarca();
    }

    public MarcaWW(String titulo, Entidade entidadeFabricante) {
        super(titulo, XorStringDecoderA.decode("") + entidadeFabricante);
        // This must be assigned before gridMarca, because gridMarca reads fabricante to choose the
        // grid's id.
        this.fabricante = entidadeFabricante;
        gridMarca();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        String id = getId();
        // The transaction gets the manufacturer's name when there is one, and a decoded constant
        // otherwise.
        return new MarcaTransacao(id, fabricante == null ? XorStringDecoderA.decode("") : fabricante.getNome(), fabricante);
    }

    private void gridMarca() {
        // With no manufacturer, getGrid receives a null id.
        Long id = fabricante == null ? null : fabricante.getId();
        getTablePanel().setGridControler(MarcaRN.getInstance().getGrid(Contexto.getInstance().getSessao(), id));
        montaJanela();
    }
}
