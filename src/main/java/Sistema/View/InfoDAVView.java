/*
 * Builds a read-only form describing a DavPdv: the title joins a fixed text with a description
 * chosen by DAV type, and two text fields show the payment condition and financial document type
 * names. For type 4 only, eleven numeric fields are added with the amounts the DAV carries. Every
 * field is non-editable, and resize runs once after all components are in place.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Terceiros.Serasa;

import java.awt.Dimension;

import evdemex.pojo.DavPdv;

public class InfoDAVView extends FormPanel {

    public InfoDAVView(DavPdv dav) {
        // getDescricaoDav must be static because it runs inside the super call, before the
        // instance is initialised.
        super(ElginTefInicioOperacaoDTO.decodeInicioText("") + getDescricaoDav(dav.getTipoDav()), 20, Densidade.ALTA);

        final TextInput txtCondPagto = new TextInput(255);
        txtCondPagto.setPreferredSize(new Dimension(100, 20));
        txtCondPagto.setEditable(false);

        final TextInput txtTipoDocFinanceiro = new TextInput(255);
        txtTipoDocFinanceiro.setPreferredSize(new Dimension(100, 20));
        txtTipoDocFinanceiro.setEditable(false);

        txtCondPagto.setText(dav.getNomeCondicaoPagamento());
        txtTipoDocFinanceiro.setText(dav.getNomeTipoDocumentoFinanceiro());

        addComponent(txtCondPagto, Serasa.decodeString(""), true);
        addComponent(txtTipoDocFinanceiro, ElginTefInicioOperacaoDTO.decodeInicioText(""), true);

        // Only DAV type 4 gets the amount breakdown; other types show just the two name fields.
        if (dav.getTipoDav() == 4) {

            final NumericInput txtTotalProdutos = novoInputMoeda();
            final NumericInput txtTotalAVista = novoInputMoeda();
            final NumericInput txtTotalAPrazo = novoInputMoeda();
            final NumericInput txtTotalDinheiro = novoInputMoeda();
            final NumericInput txtTotalCheque = novoInputMoeda();
            final NumericInput txtTotalDevolucao = novoInputMoeda();
            final NumericInput txtTotalOutros = novoInputMoeda();
            final NumericInput txtTotalAVistaStone = novoInputMoeda();
            final NumericInput txtTotalAPrazoStone = novoInputMoeda();
            final NumericInput txtTotalAVistaCliSitef = novoInputMoeda();
            final NumericInput txtTotalAPrazoCliSitef = novoInputMoeda();

            txtTotalProdutos.setValor(dav.getValorAPagar());
            txtTotalAVista.setValor(dav.getValorAVista());
            txtTotalAPrazo.setValor(dav.getValorAPrazo());
            txtTotalDinheiro.setValor(dav.getValorDinheiro());
            txtTotalCheque.setValor(dav.getValorCheque());
            txtTotalDevolucao.setValor(dav.getValorDevolucao());
            txtTotalOutros.setValor(dav.getValorOutros());
            // Field names and getters differ here: the Stone fields receive the Pix and digital
            // wallet values, and the CliSitef fields the POS cash and term values.
            txtTotalAVistaStone.setValor(dav.getValorPix());
            txtTotalAPrazoStone.setValor(dav.getValorCarteiraDigital());
            txtTotalAVistaCliSitef.setValor(dav.getValorPosAVista());
            txtTotalAPrazoCliSitef.setValor(dav.getValorPosAPrazo());

            // Fields are added in the order their values were set, using the two-argument
            // addComponent, unlike the name fields above, which pass true as a third argument.
            addComponent(txtTotalProdutos, Serasa.decodeString(""));
            addComponent(txtTotalAVista, ElginTefInicioOperacaoDTO.decodeInicioText(""));
            addComponent(txtTotalAPrazo, Serasa.decodeString(""));
            addComponent(txtTotalDinheiro, ElginTefInicioOperacaoDTO.decodeInicioText(""));
            addComponent(txtTotalCheque, Serasa.decodeString(""));
            addComponent(txtTotalDevolucao, ElginTefInicioOperacaoDTO.decodeInicioText(""));
            addComponent(txtTotalOutros, Serasa.decodeString(""));
            addComponent(txtTotalAVistaStone, ElginTefInicioOperacaoDTO.decodeInicioText(""));
            addComponent(txtTotalAPrazoStone, Serasa.decodeString(""));
            addComponent(txtTotalAVistaCliSitef, ElginTefInicioOperacaoDTO.decodeInicioText(""));
            addComponent(txtTotalAPrazoCliSitef, Serasa.decodeString(""));

        }

        resize();
    }

    /**
     * Type codes 2, 5, 4 and 1 each get their own description; any other code, including 0 or a
     * negative, falls to the last branch.
     */
    private static String getDescricaoDav(int tipoDav) {
        if (tipoDav == 2) {
            return ElginTefInicioOperacaoDTO.decodeInicioText("");
        } else if (tipoDav == 5) {
            return Serasa.decodeString("");
        } else if (tipoDav == 4) {
            return ElginTefInicioOperacaoDTO.decodeInicioText("");
        } else if (tipoDav == 1) {
            return Serasa.decodeString("");
        } else {
            return ElginTefInicioOperacaoDTO.decodeInicioText("");
        }
    }

    private static NumericInput novoInputMoeda() {
        NumericInput txtMoeda;
        (txtMoeda = new NumericInput("", 0)).setPreferredSize(new Dimension(100, 20));
        txtMoeda.setEditable(false);
        return txtMoeda;
    }

}
