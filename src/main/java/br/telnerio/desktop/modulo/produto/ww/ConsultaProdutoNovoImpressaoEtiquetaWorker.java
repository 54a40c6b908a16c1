/*
 * Background job that prints one product label. It picks the printer port from the user preference
 * and loads the label model last used in the owning ConsultaProdutoNovo. It fills in the price and
 * quantity for the selected product, builds the remessa through the consulta and prints it,
 * updating the progress window title at each stage. doInBackground records success in
 * consulta.emitiuEtiqueta and returns it; done copies the result back and hides the progress
 * window. Errors carrying a user message go to UnicoTratamentoExcecao, and any other error becomes
 * a warning.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import unnamed.StringDecoder;

class ConsultaProdutoNovoImpressaoEtiquetaWorker extends SwingWorker<Boolean, Void> {

    /**
     * All four fields are set once in the constructor. consulta supplies the selected product, the
     * last model id and the quantity, and receives the printed flag.
     */
    final PreferenciaUsuario preferenciaUsuario;
    final JanelaProgresso janelaProgresso;
    final ModeloEtiquetaProduto modelo;
    final ConsultaProdutoNovo consulta;


    ConsultaProdutoNovoImpressaoEtiquetaWorker(final ConsultaProdutoNovo consulta, final PreferenciaUsuario preferenciaUsuario, final JanelaProgresso janelaProgresso, final ModeloEtiquetaProduto mep) {
        this.consulta = consulta;
        this.preferenciaUsuario = preferenciaUsuario;
        this.janelaProgresso = janelaProgresso;
        modelo = mep;
    }

    @Override
    protected Boolean doInBackground() {

        String portaImpressora;
        // The wait cursor is set first and reset both in the generic catch and after the finally
        // block.
        consulta.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // When the preference port is null or empty, a fixed default port string is used instead.
        if (Util.stringNullOrEmpty(portaImpressora = preferenciaUsuario.getPortaImpressoraEtiqueta()))
            portaImpressora = StringDecoder.decode("");

        janelaProgresso.atualizaTitulo(StringDecoder.decode(""));

        // The model is looked up by the id of the last label model used in the consulta.
        final ModeloEtiqueta modeloEtiqueta = ModeloEtiquetaRN.getInstance().buscarPorId(consulta.idUltimoModeloEtiqueta, true);

        // The price field is resolved from the campos configured for price in this model before
        // setModeloEtiqueta is called.
        final String campoPreco = modelo.getCampoPreco(ModeloEtiquetaCampoRN.getInstance().buscaCampos(consulta.idUltimoModeloEtiqueta, modelo.getCamposConfigPreco()));

        modelo.setModeloEtiqueta(modeloEtiqueta);

        // A single label entry for the selected product, using the last quantity; it is the only
        // element passed to setEtiquetas.
        final EtiquetaProduto etiquetaProduto = new EtiquetaProduto(consulta.produtoSelecionado, consulta.getQtdUltimaEtiqueta());

        modelo.carregaPrecoProduto(consulta.produtoSelecionado, etiquetaProduto, campoPreco, null, 0L,
                consulta.produtoSelecionado.getPreco());

        modelo.setEtiquetas(Collections.singletonList(etiquetaProduto));

        // Parameter map for getRemessa, holding a single entry set to 0L.
        final Map<String, Object> params = new ConcurrentHashMap<>();

        params.put(StringDecoder.decode(""), 0L);
        try {
            // A non-empty script on the model makes getRemessa take its script path.
            final boolean isScript = !Util.stringNullOrEmpty(modeloEtiqueta.getScriptEtiqueta());
            janelaProgresso.atualizaTitulo(StringDecoder.decode("") );

            final Remessa rem = consulta.getRemessa(params, modelo, isScript);

            // The title is a prefix, the quantity and a suffix. A quantity of 1 or less (compareTo
            // <= 0) takes the first suffix, and 3, for example, takes the second.
            janelaProgresso.atualizaTitulo(new StringBuilder()
                    .insert(0, StringDecoder.decode("")).append(consulta.getQtdUltimaEtiqueta()).append( consulta.getQtdUltimaEtiqueta().compareTo(BigDecimal.ONE) <= 0 ? StringDecoder.decode(""):StringDecoder.decode(""))
                    .append(StringDecoder.decode("")).toString());
            consulta.imprime(rem, portaImpressora);
            // Set only after imprime returns without throwing. Any exception leaves the flag at
            // its previous value.
            consulta.emitiuEtiqueta = true;
        } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } catch (final Throwable e) {
            consulta.setCursor(Cursor.getDefaultCursor());
            if(e.getCause() instanceof UnicoMensagemUsuarioException)
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
            else
                MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
        } finally {
            // Focus returns to the product edit field whether printing succeeded or not.
            consulta.getEditProduto().requestFocusInWindow();
        }
        consulta.setCursor(Cursor.getDefaultCursor());
        return consulta.emitiuEtiqueta;


    }

    @Override
    protected void done () {
        try {
            // get() rethrows whatever escaped doInBackground, such as a failure while loading the
            // model or the price, which happens before the inner try.
            consulta.emitiuEtiqueta = get();
        } catch (InterruptedException | ExecutionException e) {
            // A user-message cause is shown to the user; anything else is rethrown wrapped in
            // UnicoException.
            if(e.getCause() instanceof UnicoMensagemUsuarioException)
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
            else
                throw new UnicoException(StringDecoder.decode(""), e);
        } finally {
            // The progress window is hidden in every case.
            janelaProgresso.setVisible(false);
        }
    }
}
