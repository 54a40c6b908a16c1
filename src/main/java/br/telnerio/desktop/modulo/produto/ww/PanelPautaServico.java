/*
 * Builds and drives the form for a product's service price lists (pautas), on top of the list,
 * table and button flow inherited from AbstractPanelPautas. The form holds the pauta combo, a
 * price field, a commission editor and an OK button; the price field is placed on the form only
 * when the GESTAO_CUSTO_PRECO feature is off. The inherited flow calls populaFormAlteracao to load
 * a row into the fields and getObjetoPautaEditado to copy the fields back into a
 * ProdutoPautaPreco. validaPautaInformada then rejects an empty or zero price. Whether a branch
 * column exists is decided by isUtilizaFiltroFilial, and that choice also moves the price column
 * index.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelPautaServico extends AbstractPanelPautas<ProdutoPautaPreco> {

    private UnicoNumberField txtPreco;

    private UnicoComissaoComponente editComissao;

    @Override
    public UnicoForm addComponents(UnicoForm form) {
        // The last argument follows the same GESTAO_CUSTO_PRECO check that decides on the next
        // line whether the price field is placed at all.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPauta(), 30, false, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO));
        if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPreco(), 15, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissao(), 70, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkPauta(),10, true);
        return form;
    }

    /**
     * Created once and then shared, so the form, populaFormAlteracao, getObjetoPautaEditado and
     * limpaCampos all use the same field even when it was never added to the form.
     */
    public UnicoNumberField getTxtPreco() {
        if(txtPreco == null){
            txtPreco = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtPreco;
    }

    public UnicoComissaoComponente getEditComissao() {
        if(editComissao == null){
            editComissao = new UnicoComissaoComponente(false);
        }
        return editComissao;
    }

    @Override
    public Dimension getTamanhoTable() {
        return new Dimension(650, 200);
    }

    @Override
    public List<UnicoTableModelTwoColuna> getColunasTable() {
        // The widths always add up to the 650 of getTamanhoTable. With commission and branch
        // filter: 50+240+80+4*70=650. Without commission and without filter: 310+50=360, so
        // 360+80+3*70=650.
        boolean isModuloComissaoAtivo = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);
        List<UnicoTableModelTwoColuna> listaCol = new ArrayList<UnicoTableModelTwoColuna>();
        int larguraNomePauta = isModuloComissaoAtivo ? 240 : 310;
        if (isUtilizaFiltroFilial()) {
            listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        } else {
            larguraNomePauta += 50;
        }
        listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), larguraNomePauta));
        listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(2)));
        listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(2)));
        listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(2)));
        if (isModuloComissaoAtivo) {
            listaCol.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(2)));
        }
        return listaCol;
    }

    @Override
    public List<Integer> getColunasQuantidade() {
        // Services have no quantity column, so an empty list is returned.
        return new ArrayList<Integer>();
    }

    @Override
    public List<Integer> getColunasPreco() {
        // Points at the 80-wide column that follows the pauta name; the optional branch column at
        // index 0 moves it from 1 to 2.
        return Arrays.asList(isUtilizaFiltroFilial() ? 2 : 1);
    }

    @Override
    protected void populaFormAlteracao(ProdutoPautaPreco pauta) {
        // All four commission values are set before configuraCampos, so it sees the loaded row and
        // not the previous one.
        getComboPauta().setValor(pauta.getIdPauta());
        getTxtPreco().setValor(pauta.getPreco());
        getEditComissao().getEditComissao().setValor(pauta.getComissao());
        getEditComissao().getEditComissaoAVista().setValor(pauta.getComissaoAVista());
        getEditComissao().getEditComissaoAPrazo().setValor(pauta.getComissaoAPrazo());
        getEditComissao().getEditComissaoQuitacao().setValor(pauta.getComissaoQuitacao());
        getEditComissao().configuraCampos();
        getComboPauta().requestFocus();
    }

    @Override
    protected ProdutoPautaPreco getObjetoPautaEditado(ProdutoPautaPreco pauta) {
        // Only a new pauta takes its branch from the filter combo; an existing one keeps its
        // branch. idFilial is stored even when it is null or zero, but the branch code is looked
        // up only for a nonzero id that FilialRN finds.
        if (pauta == null) {
            pauta = new ProdutoPautaPreco();
            Long idFilial;
            Filial filial;
            if (!Util.longNullOuZero(idFilial = getComboFilial().getComboFilial().getValorLong()) && (filial = FilialRN.getInstance().buscarPorId(idFilial)) != null) {
                pauta.setCodigoFilial(filial.getCodigo());
            }
            pauta.setIdFilial(idFilial);
        }
        // The pauta, price and commission values are overwritten from the fields on every call,
        // for new and existing pautas alike.
        pauta.setNomePauta(getNomePautaEscolhida());
        pauta.setIdPauta(getComboPauta().getValorLong());
        pauta.setPreco(getTxtPreco().getValor());
        pauta.setComissao(getEditComissao().getEditComissao().getValor());
        pauta.setComissaoAVista(getEditComissao().getEditComissaoAVista().getValor());
        pauta.setComissaoAPrazo(getEditComissao().getEditComissaoAPrazo().getValor());
        pauta.setComissaoQuitacao(getEditComissao().getEditComissaoQuitacao().getValor());
        return pauta;
    }

    @Override
    protected void setCasasDecimaisCampoPreco(int casasDecimais) {
        getTxtPreco().setCasasDecimais(casasDecimais);
        // The decimal count is also passed to the base class, besides formatting the field.
        setCasasDecimaisPreco(casasDecimais);
    }

    /**
     * Left empty because this panel has no quantity field.
     */
    @Override
    protected void setCasasDecimaisCampoQuantidade(int casasdecimais) {

    }

    @Override
    protected boolean isUtilizaFiltroFilial() {
        // True only when PRECO_POR_FILIAL is active and the current context branch does not
        // replicate sale prices to the other branches.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            if (!PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(Contexto.getInstance().getFilial())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void limpaCampos() {
        // This panel's own fields are reset before the base class clears the shared ones.
        getTxtPreco().setValor(BigDecimal.ZERO);
        getEditComissao().limparCampos();
        super.limpaCampos();
    }

    @Override
    public List<ProdutoPautaPreco> getListaOrdenada(List<ProdutoPautaPreco> listaPautas) {
        // Sorts the given list in place by ascending quantity and returns the same list. Null or
        // empty lists come back untouched. A null quantity would make Comparator.comparing throw
        // NullPointerException.
        if(!Util.listNullOrEmpty((listaPautas))){
            Collections.sort(listaPautas, Comparator.comparing(ProdutoPautaPreco::getQuantidade));
        }
        return listaPautas;
    }

    @Override
    public void validaPautaInformada(ProdutoPautaPreco pauta) throws UnicoMensagemUsuarioException {
        // The base checks run first; a null or zero price then raises a user-facing message
        // exception.
        super.validaPautaInformada(pauta);
        if (Util.bigDecimalNullOrZero(pauta.getPreco())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }
}
