/*
 * List editor for product images that adds an image panel under the general form and keeps that
 * panel in step with the list. populaForm loads the stored image and path into the panel,
 * getObjeto copies them back into the object, and limparCampos empties the panel. Adding is
 * refused while the panel holds no image. When a row is being edited, getObjeto keeps that row's
 * id and product id, so the edited object keeps its identity.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;

import unnamed.XorStringDecoderA;

public class CadastroImagemProduto extends UnicoCadastroLista<ProdutoImagem> {

    /**
     * Created lazily by getUnicoImagePanel and shared by the layout, validation, read and fill
     * methods.
     */
    private UnicoImagePanel unicoImagePanel;

    public CadastroImagemProduto(List<UnicoTableModelTwoColuna> colunas) {
        super(ProdutoImagem.class, colunas);
    }

    public UnicoImagePanel getUnicoImagePanel() {
        // Built on first use with a titled border and a 400x250 preferred size; every later call
        // returns this same panel.
        if (unicoImagePanel == null) {
            unicoImagePanel = new UnicoImagePanel(true);
            unicoImagePanel.getImagePanel().setBorder(BorderFactory.createTitledBorder(""));
            unicoImagePanel.setPreferredSize(new Dimension(400, 250));
        }
        return unicoImagePanel;
    }

    @Override
    protected void adicionarPanelGeral(UnicoFormPanel panelGeral) {
        // The general form goes to NORTH and the image panel to CENTER, so the image takes the
        // remaining space.
        UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
        panel.add(panelGeral, BorderLayout.NORTH);
        panel.add(getUnicoImagePanel(), BorderLayout.CENTER);
        add(panel, BorderLayout.CENTER);
    }

    @Override
    public void adicionar(ProdutoImagem objeto) throws UnicoMensagemUsuarioException {
        // This check runs before super.adicionar, so an entry without an image never reaches the
        // list and the user gets a message instead.
        if (getUnicoImagePanel().getImage() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        super.adicionar(objeto);
    }

    @Override
    public ProdutoImagem getObjeto() {
        ProdutoImagem imagem = super.getObjeto();
        // super.getObjeto may return null. A fresh ProdutoImagem is used in that case so the image
        // fields below can always be set.
        if (imagem == null) {
            imagem = new ProdutoImagem();
        }
        // The id and product id are copied only when getIdxItemAlterado points inside the table's
        // data. For example, index 2 in a list of 3 copies from the third row, while -1 copies
        // nothing.
        if (getIdxItemAlterado() > -1 && getIdxItemAlterado() < getTable().getFonteDados().size()) {
            ProdutoImagem anterior = getTable().getFonteDados().get(getIdxItemAlterado());
            imagem.setId(anterior.getId());
            imagem.setIdProduto(anterior.getIdProduto());
        }
        // Image bytes and path always come from the panel and overwrite whatever super.getObjeto
        // filled in.
        imagem.setImagem(getUnicoImagePanel().getImageByteArray());
        imagem.setCaminhoImagem(getUnicoImagePanel().getCaminhoImagem());
        return imagem;
    }

    @Override
    public void populaForm(ProdutoImagem valor) {
        super.populaForm(valor);
        // For a null value only the superclass form is populated, and the image panel keeps its
        // current content.
        if (valor != null) {
            getUnicoImagePanel().setCaminhoImagem(valor.getCaminhoImagem());
            getUnicoImagePanel().setImage(valor.getImagem());
        }
    }

    @Override
    public void limparCampos() {
        super.limparCampos();
        // The image panel is not among the superclass fields, so it must be cleared here as well.
        getUnicoImagePanel().limparImagem();
    }
}
