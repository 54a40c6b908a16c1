/*
 * Builds the data source for the volume-per-invoice label layout. Each etiqueta held by the model
 * becomes a map of values taken from its filial, its nota fiscal and, when present, its cliente
 * and transportadora. City and state ids are resolved through getCidade and getEstado. That map is
 * then copied once for each volume number, and each copy gets its own sequence value. The default
 * field list that the report layout offers is registered once, in the constructor, before
 * getFonteDados is ever called.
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
 * Label model bound to EtiquetaVolumeNota, so getEtiquetas() inherited from ModeloEtiquetaModel
 * yields items with filial, nota fiscal, cliente, transportadora and volume data.
 */
public class ModeloEtiquetaVolumeNota extends ModeloEtiquetaModel<EtiquetaVolumeNota> {

    /**
     * Hands LayoutEtiqueta.VOLUME_NOTA to the superclass first, then registers the default fields
     * with addCampoPadrao. Every new instance therefore starts with the same default field list,
     * in the order written here.
     */
    public ModeloEtiquetaVolumeNota() {
        super(LayoutEtiqueta.VOLUME_NOTA);

        // The four-argument ModeloEtiquetaCampo takes two decoded strings, a third string and an
        // int. Where the third argument is a plain literal instead of a decoded value, the int
        // differs from 0 (here 5, later 3 and 4).
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 5));
        // The two-argument form supplies only the two decoded strings and no third string or int.
        // The same form opens each of the later blocks.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Eleven entries that all pass 0 as the last argument; only their decoded strings tell
        // them apart.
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

        // Mixed block: the int argument varies across its entries (0, 3, 2 and 4), and the entries
        // with 3 and 4 pass a literal third string.
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 3));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 3));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 3));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 4));
        addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));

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

        // Twenty entries, each passing 1 as the last argument where the earlier blocks pass 0, 2,
        // 3, 4 or 5.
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
     * Produces one row map per volume of each etiqueta, in etiqueta order and then in ascending
     * volume order. The values copied into each row come from getMapCamposTextoLivre(); the
     * parametros argument is reassigned before it is read. The sessao is used only to fetch the
     * logo.
     */
    @Override
    public List<Map<String, Object>> getFonteDados(Sessao sessao, Map<String, Object> parametros) {
        // A null etiqueta list stops the call with UnicoException before the logo is fetched. An
        // empty list instead passes through and yields an empty result.
        if (getEtiquetas() == null) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Fetched once per call, so every row of every etiqueta shares the same Image object.
        Image logo = getLogo(sessao);
        parametros = getMapCamposTextoLivre();

        List<Map<String, Object>> dados = new ArrayList<>();
        for (EtiquetaVolumeNota etiqueta : getEtiquetas()) {
            // Each etiqueta starts from its own copy of the free-text map, so whatever addDado
            // writes into dado stays out of that map and out of other etiquetas' rows.
            Map<String, Object> dado = new HashMap<>(parametros);

            addDado(dado, XorStringDecoderB.decode(""), logo);
            // getFilial() is dereferenced without a check, so every etiqueta must carry a filial.
            // The same holds for getNotaFiscal() below.
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getRazaoSocialCompleta());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getInscricaoEstadual());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getCnpj());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getTelefone());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getCep());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getEndereco());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getNumero());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getComplemento());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getFilial().getBairro());
            // The cidade and estado variables are reused for the filial, cliente and
            // transportadora lookups. Each lookup result is tested right where it is assigned.
            Cidade cidade;
            // When the id resolves to no city, no city value is added for the filial; the row
            // simply lacks it and the remaining fields still go in.
            if ((cidade = getCidade(etiqueta.getFilial().getIdCidade())) != null) {
                addDado(dado, XorStringDecoderB.decode(""), cidade.getNome());
            }

            Estado estado;
            if ((estado = getEstado(etiqueta.getFilial().getIdEstado())) != null) {
                addDado(dado, XorStringDecoderB.decode(""), estado.getCodigo());
            }

            // Invoice values are added as the getters return them; no formatting or null handling
            // happens here.
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getNumeroNotaFiscal());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getEmissao());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getEntradaSaida());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getHoraSaida());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getPedido());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getPesoLiquido());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getPesoBruto());
            addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getChaveNfe());
            // Derived through getPedidoFaturamentoNotaFiscal from the whole nota fiscal rather
            // than read from a single getter.
            addDado(dado, XorStringDecoderB.decode(""), getPedidoFaturamentoNotaFiscal(etiqueta.getNotaFiscal()));

            // The client block is optional, and all delivery data sits inside it. An etiqueta
            // without a cliente yields no delivery values even when its nota fiscal holds a
            // delivery address.
            if (etiqueta.getCliente() != null) {
                // A JURIDICA client shows getRazaoSocial(); any other tipoPessoa, including null,
                // shows getNome(). For example, a company client shows its legal name and an
                // individual shows their personal name.
                String razaoSocialCliente = (etiqueta.getCliente().getTipoPessoa() == TipoPessoa.JURIDICA) ? etiqueta.getCliente().getRazaoSocial() : etiqueta.getCliente().getNome();
                // The this. prefix changes nothing; it is the same addDado used on the other
                // lines.
                this.addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getCodigo());
                addDado(dado, XorStringDecoderB.decode(""), razaoSocialCliente);
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getInscricaoEstadual());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getCnpjCpf());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getTelefone());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getCelular());
                // getEndereco() must be non-null for any client that reaches this block, or the
                // remaining client values are never added.
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getCep());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getEndereco());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getNumero());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getComplemento());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEndereco().getBairro());
                // The client's own address city and state are resolved separately from the
                // delivery city and state added further down.
                if ((cidade = getCidade(etiqueta.getCliente().getEndereco().getIdCidade())) != null) {
                    addDado(dado, XorStringDecoderB.decode(""), cidade.getNome());
                }

                if ((estado = getEstado(etiqueta.getCliente().getEndereco().getIdEstado())) != null) {
                    addDado(dado, XorStringDecoderB.decode(""), estado.getCodigo());
                }

                // Both variables are assigned in each branch below, which lets the shared null
                // checks after the if/else use them.
                Cidade cidadeEntrega;
                Estado estadoEntrega;
                // Delivery data comes from the invoice when it has a delivery city, else from the client's delivery contact
                if (!Util.longNullOuZero(etiqueta.getNotaFiscal().getIdCidadeEntrega())) {
                    // In this branch every delivery value comes from the nota fiscal, including
                    // the city and state ids. Nothing from the client's delivery contact or
                    // delivery address is read.
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getRazaoSocialNomeEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getTelefoneEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getCelularEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getEmailEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getCepEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getEnderecoEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getNumeroEnderecoEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getComplementoEntrega());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getNotaFiscal().getBairroEntrega());
                    cidadeEntrega = getCidade(etiqueta.getNotaFiscal().getIdCidadeEntrega());
                    estadoEntrega = getEstado(etiqueta.getNotaFiscal().getIdEstadoEntrega());
                } else {
                    // This branch needs getContatoEntrega() and getEnderecoEntrega() to be
                    // non-null. It is the only one that adds a fax value; the nota fiscal branch
                    // has no fax counterpart.
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getContatoEntrega().getNome());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getContatoEntrega().getTelefone());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getContatoEntrega().getCelular());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getContatoEntrega().getFax());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getContatoEntrega().getEmail());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEnderecoEntrega().getCep());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEnderecoEntrega().getEndereco());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEnderecoEntrega().getNumero());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEnderecoEntrega().getComplemento());
                    addDado(dado, XorStringDecoderB.decode(""), etiqueta.getCliente().getEnderecoEntrega().getBairro());
                    cidadeEntrega = getCidade(etiqueta.getCliente().getEnderecoEntrega().getIdCidade());
                    estadoEntrega = getEstado(etiqueta.getCliente().getEnderecoEntrega().getIdEstado());
                }

                // Whichever branch supplied the ids, the resolved delivery city and state go into
                // the same entries, and each is skipped when its lookup returns null.
                if (cidadeEntrega != null) {
                    addDado(dado, XorStringDecoderB.decode(""), cidadeEntrega.getNome());
                }

                if (estadoEntrega != null) {
                    addDado(dado, XorStringDecoderB.decode(""), estadoEntrega.getCodigo());
                }
            }

            // The carrier block is optional and mirrors the client block. When present,
            // getEndereco() must also be non-null.
            if (etiqueta.getTransportadora() != null) {
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getCodigo());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getNome());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getRazaoSocial());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getInscricaoEstadual());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getCnpjCpf());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getTelefone());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getCep());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getEndereco());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getNumero());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getComplemento());
                addDado(dado, XorStringDecoderB.decode(""), etiqueta.getTransportadora().getEndereco().getBairro());
                // Reuses cidade and estado once more; a failed lookup just omits the carrier's
                // city or state.
                if ((cidade = getCidade(etiqueta.getTransportadora().getEndereco().getIdCidade())) != null) {
                    addDado(dado, XorStringDecoderB.decode(""), cidade.getNome());
                }

                if ((estado = getEstado(etiqueta.getTransportadora().getEndereco().getIdEstado())) != null) {
                    addDado(dado, XorStringDecoderB.decode(""), estado.getCodigo());
                }
            }

            // One label row per volume
            for (int i = etiqueta.getVolumeInicial(); i <= etiqueta.getQuantidadeVolume(); i++) {
                // The loop runs i from getVolumeInicial() up to and including
                // getQuantidadeVolume(). With 3 and 5 it yields rows for volumes 3, 4 and 5; if
                // the start exceeds the total, the etiqueta adds no rows.
                String sequencia = i + "" + etiqueta.getQuantidadeVolume();
                // A fresh copy per volume keeps each row's sequence value separate. Without it,
                // every row would share one map and show the last volume's sequence.
                Map<String, Object> dadoSequencia = new HashMap<>(dado);
                // Only the sequence entry differs between the rows of one etiqueta; all other
                // values are the same copies taken from dado.
                dadoSequencia.put(XorStringDecoderB.decode(""), sequencia);
                dados.add(dadoSequencia);
            }

        }

        // The caller receives the list directly; it holds the per-volume maps in the order they
        // were built.
        return dados;
    }


}
