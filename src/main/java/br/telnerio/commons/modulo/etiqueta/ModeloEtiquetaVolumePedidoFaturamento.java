/*
 * Builds the data source for order-volume shipping labels. The constructor registers the default
 * fields this layout offers, and getFonteDados turns each label held by the base model into one
 * map of values per volume. For each label it starts from the free-text field map and adds the
 * shared logo, then branch, order, client, delivery and carrier data, resolving city and state ids
 * through getCidade and getEstado. Delivery data is first written into the label object and then
 * read back, so the labels are changed by the call. The result is a flat list of maps, ordered by
 * label and then by volume.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Label model bound to one layout, typed so that getEtiquetas yields
 * EtiquetaVolumePedidoFaturamento items that carry branch, order, client, carrier and volume data.
 */
public class ModeloEtiquetaVolumePedidoFaturamento extends ModeloEtiquetaModel<EtiquetaVolumePedidoFaturamento> {

    /**
     * Sets the layout in the base model, then registers the default fields in one fixed sequence.
     * Any order-dependent listing in the base model will follow this sequence, so reordering these
     * calls may change what a user sees.
     */
    public ModeloEtiquetaVolumePedidoFaturamento() {
        // Must stay the first statement, as Java requires, and it fixes which layout this model
        // reports to the base class.
        super(LayoutEtiqueta.VOLUME_PEDIDO_FATURAMENTO);

        // Default fields are added in runs: a two-argument entry opens each run and is followed by
        // four-argument entries. The last argument is passed through to ModeloEtiquetaCampo
        // unchanged and is read by code outside this class.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 5));
        // Two-argument entry that opens the first run. The later runs start the same way, each
        // after a blank line.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));


        // Opens the next run. Its four-argument entries use 0, 2, 3 and 6 as final arguments, and
        // some pass a literal "" as the third argument instead of a decoded value.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 3));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 3));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 6));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2));

        // Opens a run whose entries all use 0 as the final argument.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));

        // Opens another run whose entries all use 0 as the final argument.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));

        // Opens the last run; every entry after it passes 1 as the final argument.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));

    }


    /**
     * Builds the label rows. A null label list raises UnicoException before any work is done. An
     * empty list returns an empty result. Each label must have a branch and an order, because both
     * are read without checks, and the order code must be non-null because toString is called on
     * it. Client and carrier are optional: when either is null, its whole block of values is left
     * out of that label's rows. A label whose starting volume is greater than its volume count
     * adds no rows.
     */
    @Override
    public List<Map<String, Object>> getFonteDados(Sessao sessao, Map<String, Object> parametros) {

        // Accumulates every volume row of every label. It is the returned list, filled in label
        // order and then volume order.
        List<Map<String, Object>> etiq = new ArrayList<>();

        // Checked before the logo and free-text lookups, so a missing label list fails fast.
        if (getEtiquetas() == null) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }


        Map<String, Object> params = null;
        Image imagemLogo = null;
        // Fetched once outside the loop, so every row shares the same logo object.
        imagemLogo = getLogo(sessao);
        // Base map of free-text field values. Each label copies it, so per-label additions never
        // reach this map.
        params = getMapCamposTextoLivre();
        for (EtiquetaVolumePedidoFaturamento etiqueta : getEtiquetas()) {
            // The copy lets each label start from the free-text values alone. Without it, values
            // such as city names from one label would stay in place for the next label whenever a
            // lookup returns null there.
            Map<String, Object> param = new HashMap<>(params);

            addDado(param, XorStringDecoderB.decode(""), imagemLogo);
            // Branch identity and address values follow. They are read straight from getFilial, so
            // a null branch stops the whole call with an exception.
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getRazaoSocialCompleta());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getInscricaoEstadual());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getCnpj());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getTelefone());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getCep());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getEndereco());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getNumero());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getComplemento());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getFilial().getBairro());

            Cidade cidade;
            // The city value is added only when the lookup finds a city. Otherwise the key is
            // simply absent from this label's map, unless the free-text map already holds it.
            if ((cidade = getCidade(etiqueta.getFilial().getIdCidade())) != null) {
                addDado(param, XorStringDecoderB.decode(""), cidade.getNome());
            }

            // The same rule applies to the state value: it is added only when getEstado finds a
            // state, and the state's code is used, not its name.
            Estado estado = null;
            if ((estado = getEstado(etiqueta.getFilial().getIdEstado())) != null) {
                addDado(param, XorStringDecoderB.decode(""), estado.getCodigo());
            }

            // Order code is stored as text, while order date, delivery date, delivery time and
            // weights below keep their own types.
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getPedido().getCodigo().toString());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getPedido().getData());
            // Splits the order's delivery moment into its date part and its time part. When there
            // is no delivery moment, both values are stored as null instead of being skipped.
            addDado(param, XorStringDecoderB.decode(""), (etiqueta.getPedido().getEntrega() == null ? null : etiqueta.getPedido().getEntrega().toLocalDate()));
            addDado(param, XorStringDecoderB.decode(""), (etiqueta.getPedido().getEntrega() == null ? null : etiqueta.getPedido().getEntrega().toLocalTime()));
            // Carrier net and gross weights come from the order, so they are filled even when the
            // label has no carrier.
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getPedido().getPesoLiquidoTransportadora());
            addDado(param, XorStringDecoderB.decode(""), etiqueta.getPedido().getPesoBrutoTransportadora());

            // The client block also contains the delivery block, so with no client neither the
            // client nor the delivery values are set, and the label's own delivery fields are left
            // as they were.
            if (etiqueta.getCliente() != null) {
                String nomeCliente = null;
                // Legal-entity clients show their company name. Any other person type, including
                // null, shows the personal name.
                if (etiqueta.getCliente().getTipoPessoa() == TipoPessoa.JURIDICA) {
                    nomeCliente = etiqueta.getCliente().getRazaoSocial();
                } else {
                    nomeCliente = etiqueta.getCliente().getNome();
                }

                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getCodigo());
                addDado(param, XorStringDecoderB.decode(""), nomeCliente);
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getInscricaoEstadual());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getCnpjCpf());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getTelefone());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getCelular());
                // Client address values require getEndereco to be non-null, because nothing here
                // checks it.
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getCep());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getEndereco());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getNumero());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getComplemento());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getBairro());

                // City and state lookups reuse the cidade and estado variables. Each result is
                // tested right after assignment, so a value from an earlier lookup is never stored
                // by mistake.
                if ((cidade = getCidade(etiqueta.getCliente().getEndereco().getIdCidade())) != null) {
                    addDado(param, XorStringDecoderB.decode(""), cidade.getNome());
                }
                if ((estado = getEstado(etiqueta.getCliente().getEndereco().getIdEstado())) != null) {
                    addDado(param, XorStringDecoderB.decode(""), estado.getCodigo());
                }


                // Chooses the delivery source. When Util.longNullOuZero reports false for the
                // order's delivery city id, every delivery field is taken from the order.
                // Otherwise the client's delivery contact supplies name, phones and email, and the
                // client's delivery address supplies the rest.
                if (!Util.longNullOuZero(etiqueta.getPedido().getIdCidadeEntrega())) {
                    etiqueta.setNomeRazaoSocialEntrega(etiqueta.getPedido().getNomeRazaoSocialEntrega());
                    etiqueta.setTelefoneEntrega(etiqueta.getPedido().getTelefoneEntrega());
                    etiqueta.setCelularEntrega(etiqueta.getPedido().getCelularEntrega());
                    etiqueta.setEmailEntrega(etiqueta.getPedido().getEmailEntrega());
                    etiqueta.setCepentrega(etiqueta.getPedido().getCepentrega());
                    etiqueta.setEnderecoEntrega(etiqueta.getPedido().getEnderecoEntrega());
                    etiqueta.setNumeroEnderecoEntrega(etiqueta.getPedido().getNumeroEnderecoEntrega());
                    etiqueta.setComplementoEntrega(etiqueta.getPedido().getComplementoEntrega());
                    etiqueta.setBairroEntrega(etiqueta.getPedido().getBairroEntrega());
                    etiqueta.setIdCidadeEntrega(etiqueta.getPedido().getIdCidadeEntrega());
                    etiqueta.setIdEstadoEntrega(etiqueta.getPedido().getIdEstadoEntrega());
                } else {
                    // This branch needs both getContatoEntrega and getEnderecoEntrega on the
                    // client to be non-null.
                    etiqueta.setNomeRazaoSocialEntrega(etiqueta.getCliente().getContatoEntrega().getNome());
                    etiqueta.setTelefoneEntrega(etiqueta.getCliente().getContatoEntrega().getTelefone());
                    etiqueta.setCelularEntrega(etiqueta.getCliente().getContatoEntrega().getCelular());
                    etiqueta.setEmailEntrega(etiqueta.getCliente().getContatoEntrega().getEmail());
                    etiqueta.setCepentrega(etiqueta.getCliente().getEnderecoEntrega().getCep());
                    etiqueta.setEnderecoEntrega(etiqueta.getCliente().getEnderecoEntrega().getEndereco());
                    etiqueta.setNumeroEnderecoEntrega(etiqueta.getCliente().getEnderecoEntrega().getNumero());
                    etiqueta.setComplementoEntrega(etiqueta.getCliente().getEnderecoEntrega().getComplemento());
                    etiqueta.setBairroEntrega(etiqueta.getCliente().getEnderecoEntrega().getBairro());
                    etiqueta.setIdCidadeEntrega(etiqueta.getCliente().getEnderecoEntrega().getIdCidade());
                    etiqueta.setIdEstadoEntrega(etiqueta.getCliente().getEnderecoEntrega().getIdEstado());
                }

                // Reads the delivery values back from the label just filled in, so the map holds
                // the same data whichever branch was taken.
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getNomeRazaoSocialEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTelefoneEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCelularEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getEmailEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getCepentrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getEnderecoEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getNumeroEnderecoEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getComplementoEntrega());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getBairroEntrega());

                // Resolves city and state from the delivery ids stored on the label, using the
                // same add-only-when-found rule as above.
                if ((cidade = getCidade(etiqueta.getIdCidadeEntrega())) != null) {
                    addDado(param, XorStringDecoderB.decode(""), cidade.getNome());
                }
                if ((estado = getEstado(etiqueta.getIdEstadoEntrega())) != null) {
                    addDado(param, XorStringDecoderB.decode(""), estado.getCodigo());
                }

            }

            // Carrier values are added only when a carrier is set. Its address must then be
            // non-null, because it is read without a check.
            if (etiqueta.getTransportadora() != null) {
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getCodigo());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getNome());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getRazaoSocial());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getInscricaoEstadual());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getCnpjCpf());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getTelefone());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getCep());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getEndereco());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getNumero());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getComplemento());
                addDado(param, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getBairro());

                // Carrier city and state follow the same add-only-when-found rule as the branch
                // and client addresses.
                if ((cidade = getCidade(etiqueta.getTransportadora().getEndereco().getIdCidade())) != null) {
                    addDado(param, XorStringDecoderB.decode(""), cidade.getNome());
                }
                if ((estado = getEstado(etiqueta.getTransportadora().getEndereco().getIdEstado())) != null) {
                    addDado(param, XorStringDecoderB.decode(""), estado.getCodigo());
                }
            }

            // one label per volume, each a copy of the shared data
            String volume = null;
            // Counts from the starting volume up to the volume count, inclusive at both ends. For
            // example, a starting volume of 3 with a count of 5 yields three rows, for volumes 3,
            // 4 and 5.
            for (int i = etiqueta.getVolumeInicial(); i <= etiqueta.getQuantidadeVolume(); i++) {
                // Joins the current number and the total with nothing between them. For example,
                // volume 2 of a count of 5 becomes the text "25".
                volume = i + "" + etiqueta.getQuantidadeVolume();
                // The per-volume copy is needed because a single shared map would end up holding
                // only the last volume value in every row. The copy is shallow, so values such as
                // the logo stay shared between rows.
                Map<String, Object> clone = new HashMap<String, Object>(param);
                // This is the only value that differs between the rows of one label.
                clone.put(XorStringDecoderB.decode(""), volume);
                etiq.add(clone);
            }

        }

        // One map per printed volume, in label order and then volume order. The label objects
        // passed in now also carry the resolved delivery fields.
        return etiq;
    }

}
