/*
 * Shows a product's images in a list panel, with a form for image type and name, plus a variation
 * combo when the e-commerce module is active. In view-only mode the editing buttons are hidden and
 * the list is filtered to the type chosen in the combo (or the default type), and the first image
 * goes into the preview. Otherwise every image is listed. carregarDados loads the images from
 * ProdutoRN and then sets up the variation combo. Changing the image type reloads the list in
 * view-only mode and otherwise decides whether the variation combo is enabled. The produto field
 * is kept from the first load and used by the combo listener and isImagemPorVariacao.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoComboVariacaoProduto;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class PanelProdutoImagem extends UnicoFormPanel<ProdutoImagem> {
    private CadastroImagemProduto cadastroListaProdutoImagem;
    private UnicoEnumComboBox<TipoProdutoImagem> comboTipoImagem;
    private UnicoTextField txtNomeImagem;
    private UnicoComboVariacaoProduto comboVariacoes;
    /**
     * Fixed at construction; it decides the table columns, which controls ocultaCampos hides and
     * whether loaded images are filtered by type.
     */
    private final boolean apenasVisualizar;
    /**
     * Set only by the first non-null load, so later calls with another product do not replace it.
     */
    private Produto produto;
    /**
     * The module state is read once, when the panel is created; the form layout built from it does
     * not change later.
     */
    private boolean isEcommerce = ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE);

    public PanelProdutoImagem(boolean apenasVisualizar) {
        this.apenasVisualizar = apenasVisualizar;
        // The list panel, and with it the combos, must exist before the selection is cleared and
        // ocultaCampos hides controls. With no type selected, view-only loads fall back to the
        // combo's default type.
        initComponents();
        getComboTipoImagem().setSelectedIndex(-1);

        ocultaCampos();
    }

    public void carregarDados(Produto produto) {
        // Images are loaded before the variation combo, and both use the product passed in here.
        carregarImagens(produto);
        carregarVariacao(produto);
    }

    public void carregarImagens(Produto produto) {
        if(produto == null){
            return;
        }
        if(this.produto == null){
            this.produto = produto;
        }
        List<ProdutoImagem> imagens = ProdutoRN.getInstance().buscaImagens(produto);
        if(apenasVisualizar) {
            // removeIf changes the list returned by buscaImagens, keeping only images of the
            // selected type, or of the default PADRAO type when nothing is selected.
            if (getComboTipoImagem().getValor() != null) {
                // filtra a imagem pelo tipo informado no combo
                imagens.removeIf(imagemProduto -> {
                    if (!imagemProduto.getTipoImagem().equals(getComboTipoImagem().getValor())) {
                        return true;
                    } else {
                        return false;
                    }
                });
            } else {
                // nao foi informado o tipo de imagem filtra a imagem pelo tipo padrao
                imagens.removeIf(imagemProduto -> {
                    if (!imagemProduto.getTipoImagem().equals(getComboTipoImagem().getValorDefault())) {
                        return true;
                    } else {
                        return false;
                    }
                });
            }
        }

        // The preview is filled only while it is empty. The type listener clears it with
        // limparImagem before reloading, so a type change shows the first image of the new type.
        if(apenasVisualizar && (!Util.listNullOrEmpty(imagens) && getCadastroListaProdutoImagem().getUnicoImagePanel().getImage() == null)){
            getCadastroListaProdutoImagem().getUnicoImagePanel().setImage(imagens.get(0).getImagem());
        }

        // The table gets the filtered list itself as its data, and getImagensProduto later returns
        // that same list.
        getCadastroListaProdutoImagem().getTable().setFonteDados(imagens);
        getCadastroListaProdutoImagem().getTable().fireTableDataChanged();
    }

    private void carregarVariacao(Produto produto) {
        if(produto == null){
            return;
        }
        if(this.produto == null){
            this.produto = produto;
        }

        // This check runs later on the event thread. The isVisible test below therefore sees the
        // visibility left by earlier loads, not the result for this product.
        SwingUtilities.invokeLater(() -> {
            if(!VariacaoRN.getInstance().isVariacao(produto.getId())){
                getComboVariacoes().setVisible(false);
            }
            repackAllForms();
        });
        getComboVariacoes().removeAllItems();
        // Enabled only when isImagemPorVariacao holds for the stored product and the selected
        // type.
        getComboVariacoes().setEnabled(isImagemPorVariacao());

        if(getComboVariacoes().isVisible()) {
            getComboVariacoes().populaComboVariacaoProduto(produto.getId(), true);
        }
    }

    private boolean isImagemPorVariacao() {
        boolean isImagemVariacao = false;
        if (produto != null) {
            // True only when a product is stored, it has an active variation, and the selected
            // type is in TipoProdutoImagem.ECOMMERCE.
            isImagemVariacao = (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId()) && getComboTipoImagem().getValor() != null && ((TipoProdutoImagem) getComboTipoImagem().getValor()).in(TipoProdutoImagem.ECOMMERCE));
        }
        return isImagemVariacao;
    }

    public List<ProdutoImagem> getImagensProduto() {
        return getCadastroListaProdutoImagem().getTable().getFonteDados();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        this.add(XorStringDecoderA.decode(""), getCadastroListaProdutoImagem(), true);
    }

    private CadastroImagemProduto getCadastroListaProdutoImagem() {

        // Built once. The name field is 60 wide when e-commerce adds the 20-wide variation combo,
        // and 80 wide otherwise, so the row totals 105 either way (25+60+20 or 25+80).
        if (cadastroListaProdutoImagem == null) {
            UnicoForm formCampos = new UnicoForm("");
            formCampos.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoImagem(), 25, false, false);
            formCampos.addFormComponente("", XorStringDecoderA.decode(""), getTxtNomeImagem(), isEcommerce ? 60 : 80, false, false);
            if (isEcommerce) {
                formCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboVariacoes(), 20, false, false);
            }
            cadastroListaProdutoImagem = new CadastroImagemProduto(getColunas());
            cadastroListaProdutoImagem.getTable().getSelectionModel().addListSelectionListener(evento -> {
                // Acts only when the Alterar button is both disabled and hidden, the state
                // ocultaCampos sets in view-only mode. There, selecting a row shows its image and,
                // with e-commerce, its variation.
                if (!cadastroListaProdutoImagem.getBtnAlterar().isEnabled() && !cadastroListaProdutoImagem.getBtnAlterar().isVisible()) {
                    cadastroListaProdutoImagem.limparCampos();
                    ProdutoImagem imagem;
                    if ((imagem = cadastroListaProdutoImagem.getTable().getObjetoSelecionado()) != null) {
                        cadastroListaProdutoImagem.getUnicoImagePanel().setImage(imagem.getImagem());
                        cadastroListaProdutoImagem.getUnicoImagePanel().repaint();
                        if(isEcommerce){
                            this.getComboVariacoes().setValor(imagem.getCodigoVariacao());
                        }
                        repackAllForms();
                    }
                }
            });
            cadastroListaProdutoImagem.setTitulo(XorStringDecoderA.decode(""));
            cadastroListaProdutoImagem.setFormCampos(formCampos);
        }
        return cadastroListaProdutoImagem;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> lstCol = new ArrayList<>();
        // The 200-wide column is always present; the 100-wide one is added only in edit mode.
        lstCol.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 200));
        if (!apenasVisualizar) {
            lstCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        }
        return lstCol;
    }

    public UnicoEnumComboBox<TipoProdutoImagem> getComboTipoImagem() {
        if (comboTipoImagem == null) {
            comboTipoImagem = new UnicoEnumComboBox<TipoProdutoImagem>(TipoProdutoImagem.class, ProdutoImagemCommonRN.getInstance().getListaTipoProdutoImagem(), XorStringDecoderA.decode(""));
            comboTipoImagem.addItemListener(evento -> {
                TipoProdutoImagem tipo = (TipoProdutoImagem) getComboTipoImagem().getSelectedItem();
                // se o tipo de imagem for Padrao ou Icone o campo nome da imagem nao deve estar habilitado
                getTxtNomeImagem().setEnabled(!(tipo == TipoProdutoImagem.PADRAO || tipo == TipoProdutoImagem.ICONE));
                if (apenasVisualizar) {
                    // The preview is cleared first so carregarImagens fills it with the first
                    // image of the newly selected type; variations stay disabled in this mode.
                    getCadastroListaProdutoImagem().getUnicoImagePanel().limparImagem();
                    // carrega as imagens conforme o tipo de imagem selecionado no combo
                    carregarImagens(produto);
                    getComboVariacoes().setEnabled(false);
                } else {
                    getComboVariacoes().setEnabled(isImagemPorVariacao());
                }
            });
            // PADRAO is also the fallback type that carregarImagens filters by when no type is
            // selected.
            comboTipoImagem.setValorDefault(TipoProdutoImagem.PADRAO);
            comboTipoImagem.setValor(TipoProdutoImagem.PADRAO);
        }
        return comboTipoImagem;
    }

    private UnicoTextField getTxtNomeImagem() {
        if (txtNomeImagem == null) {
            txtNomeImagem = new UnicoTextField(40, XorStringDecoderA.decode(""));
        }
        return txtNomeImagem;
    }

    /**
     * Returns null for an empty path or an IOException, and ImageIO.read itself returns null when
     * no reader accepts the file.
     */
    private Image getImageFromArquivo(String caminho) {
        if (Util.stringNullOrEmpty(caminho)) {
            return null;
        }
        Image imagem;
        try {
            imagem = ImageIO.read(new File(caminho));
        } catch (IOException ex) {
            return null;
        }
        return imagem;
    }

    /**
     * Copies the image onto an ARGB buffer of the same size and encodes it into a byte array with
     * ImageIO. It returns null for null input or when writing throws IOException.
     */
    private byte[] getArrayFromImage(Image imagemOriginal) {
        if (imagemOriginal == null) {
            return null;
        }
        int w = imagemOriginal.getWidth(null);
        int h = imagemOriginal.getHeight(null);
        BufferedImage imageBuff = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = imageBuff.createGraphics();
        g2.drawImage(imagemOriginal, 0, 0, null);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            ImageIO.write(imageBuff, XorStringDecoderA.decode(""), buffer);
        } catch (IOException ex) {
            return null;
        }
        return buffer.toByteArray();
    }

    private void ocultaCampos() {
        // In view-only mode the Alterar button is both disabled and hidden, the exact state the
        // table's selection listener checks. The table area also grows to 400x400, and the forms
        // are repacked in either mode.
        if (this.apenasVisualizar) {
            getTxtNomeImagem().setEnabled(false);
            getCadastroListaProdutoImagem().getUnicoImagePanel().getBtnBuscaImagem().setVisible(false);
            getCadastroListaProdutoImagem().getUnicoImagePanel().getBtnCapturaWebcam().setVisible(false);
            getCadastroListaProdutoImagem().getUnicoImagePanel().getBtnLimparImagem().setVisible(false);
            getCadastroListaProdutoImagem().getUnicoImagePanel().getBtnVisualizarImagem().setVisible(false);
            getCadastroListaProdutoImagem().getBtnOk().setVisible(false);
            getCadastroListaProdutoImagem().getBtnAlterar().setEnabled(false);
            getCadastroListaProdutoImagem().getBtnAlterar().setVisible(false);
            getCadastroListaProdutoImagem().getBtnIncluir().setVisible(false);
            getCadastroListaProdutoImagem().getBtnExcluir().setVisible(false);

            getCadastroListaProdutoImagem().getTableBotoesPanel().setPreferredSize(new Dimension(400, 400));
            getCadastroListaProdutoImagem().getUnicoImagePanel().repaint();
            getTxtNomeImagem().setVisible(false);
        }
        repackAllForms();
    }

    public UnicoComboVariacaoProduto getComboVariacoes() {
        if (comboVariacoes == null) {
            comboVariacoes = new UnicoComboVariacaoProduto(XorStringDecoderA.decode(""));
            // A null default means no variation is preselected.
            comboVariacoes.setValorDefault(null);
        }
        return comboVariacoes;
    }
}
