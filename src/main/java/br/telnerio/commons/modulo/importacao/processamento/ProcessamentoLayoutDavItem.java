/*
 * Turns a DavItemApi payload into the arguments ManipulacaoDocumentosAPIRN needs to change or
 * delete an item of a sale. The payload's loosely typed parts are converted by private helpers:
 * the quantity is clamped to a non-negative value, the variations are flattened into one string,
 * and the serial-number maps become typed serial objects. These helpers are then passed straight
 * into alterarQuantidadeItemVenda. The layout-processing hook inherited from ProcessamentoLayout
 * does nothing in this class.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.vendas.ManipulacaoDocumentosAPIRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unico.importacao.DavItemApi;

import unnamed.XorStringDecoderB;

public class ProcessamentoLayoutDavItem extends ProcessamentoLayout<DavItemApi>
{

    @Override
    public void processarLayout(Sessao sessao, DavItemApi t, int linha, boolean importacaoSessaoUsuario) throws UnicoImportacaoException
    {
    }

    /**
     * The quantity, variations and serial numbers are normalised by the helpers below, while the
     * lots are handed over unchanged from the payload.
     */
    public void alterarDavItem(final Sessao sessao, final String obs, final int idVenda, final int idItem, final DavItemApi davItem) throws UnicoMensagemUsuarioException
    {
        new ManipulacaoDocumentosAPIRN().alterarQuantidadeItemVenda(sessao, obs, idVenda, idItem, this.getQuantidade(davItem), this.getVariacoes(davItem), davItem.getLotes(), this.getNumeroSerie(idItem, davItem.getNumerosSerie()));

    }

    /**
     * Only a non-null, non-zero, positive quantity is kept; anything else becomes zero. For
     * example, -2 yields 0 and 3.5 yields 3.5.
     */
    private BigDecimal getQuantidade(DavItemApi davItem)
    {
        BigDecimal quantidade = BigDecimal.ZERO;

        if (!Util.bigDecimalNullOrZero(davItem.getQuantidade()) && BigDecimal.ZERO.compareTo(davItem.getQuantidade()) < 0)
        {
            quantidade = davItem.getQuantidade();
        }

        return quantidade;
    }

    /**
     * Builds one string of entries joined by semicolons, each made of the variation, a decoded
     * separator and its quantity. An empty or missing list yields an empty string.
     */
    private String getVariacoes(DavItemApi davItem)
    {
        String variacoes = "";

        // The cast is unchecked, so an element that is not a VariacaoDistribuida only fails inside
        // the loop with a ClassCastException.
        List<VariacaoDistribuida> variacoesUnidade = (List<VariacaoDistribuida>) (List<?>) davItem.getVariacoes();

        if (!Util.listNullOrEmpty(variacoesUnidade))
        {
            for (VariacaoDistribuida variacao : variacoesUnidade)
            {
                // A semicolon is added only once the string already has content, so it appears
                // between entries and never at the start.
                if (!Util.stringNullOrEmpty(variacoes))
                {
                    variacoes = variacoes + ";";
                }
                variacoes = variacoes + variacao.getVariacao() + XorStringDecoderB.decode("") + variacao.getQuantidade();
            }

        }
        return variacoes;
    }

    /**
     * The number is resolved to a TipoDocumentoDAV. If it is zero, the list is empty or no
     * document type matches, an empty list is returned.
     */
    private List<? extends AbstractDavItemSerie> getNumeroSerie(int tipoDocumento, List<Object> listNumeroSerie)
    {

        List<AbstractDavItemSerie> numerosSerie = new ArrayList<>();

        if (!Util.intNullOuZero(tipoDocumento) && !Util.listNullOrEmpty(listNumeroSerie))
        {

            TipoDocumentoDAV tipoDoc = getTipoDocumento(tipoDocumento);

            if (tipoDoc != null)
            {

                // Each element is expected to be a string map. Every value of every map becomes
                // one serial, and the keys are ignored, so a map with two entries yields two
                // serials.
                for (LinkedHashMap<String, String> numerosSerieProcessados : (List<LinkedHashMap<String, String>>) (List<?>) listNumeroSerie)
                {
                    for (Map.Entry<String, String> entry : numerosSerieProcessados.entrySet())
                    {

                        String serie = entry.getValue();

                        AbstractDavItemSerie numeroSerie;
                        // Billing document types get PedidoItemSerie objects and all other types
                        // get DavItemSerie, so one call never mixes the two classes.
                        if (tipoDoc.isFaturamento())
                        {
                            numeroSerie = new PedidoItemSerie();
                        }
                        else
                        {
                            numeroSerie = new DavItemSerie();
                        }

                        numeroSerie.setNumeroSerie(serie);
                        numerosSerie.add(numeroSerie);
                    }
                }

                // remove numeros de serie vazios e duplicados, mantendo o primeiro
                if (!Util.listNullOrEmpty(numerosSerie))
                {
                    // Null and empty numbers are dropped by the filter. The remaining serials are
                    // collected into a map keyed by number, with the merge function keeping the
                    // existing object when a number repeats.
                    numerosSerie = new ArrayList<>(
                            numerosSerie.stream()
                                    .filter((serie) ->
                                    {
                                        if (!Util.stringNullOrEmpty(serie.getNumeroSerie()))
                                        {
                                            return true;
                                        }
                                        return false;
                                    })
                                    .collect(Collectors.toMap(AbstractDavItemSerie::getNumeroSerie, item -> item, (existing, replacement) -> existing))
                                    .values());
                }
            }
            return numerosSerie;
        }
        return numerosSerie;
    }

    /**
     * The whole exclusion is delegated, with the observation passed through unchanged.
     */
    public void deletaItemDAv(final Sessao sessao, final String obs, final int idVenda, final int idItem) throws UnicoMensagemUsuarioException
    {
        new ManipulacaoDocumentosAPIRN().excluirItemVenda(sessao, obs, idVenda, idItem);
    }

    /**
     * getNumeroSerie treats a null result from this lookup as having no serials.
     */
    private TipoDocumentoDAV getTipoDocumento(int tipoDocumento)
    {
        return EnumUtils.getPorId(TipoDocumentoDAV.class, tipoDocumento);
    }

}
