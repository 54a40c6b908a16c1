/*
 * Converts domain objects from a sales and catalogue model into org.json JSONObject payloads for
 * the REST module. Operations, payments, receipts, items and products are first mapped to
 * import-table objects by the Conversor* helpers and reflected into JSON by JSONUtil; the result
 * is then adjusted by hand, turning date fields into epoch milliseconds and adding looked-up or
 * computed fields. Smaller records are built field by field. Several builders end with clearJSON,
 * which strips a fixed set of keys from whatever was built. Error handling differs by method: some
 * log or swallow a JSONException and return null, others wrap it in UnicoException.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.r2d2rest.util.RESTLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.util.Base64;
import org.apache.log4j.Priority;
import org.json.JSONException;
import org.json.JSONObject;

import unico.importacao.TabelaOperacao;
import unico.importacao.TabelaPagamento;
import unico.importacao.TabelaProduto;
import unico.importacao.TabelaRecebimento;

import unnamed.XorStringDecoderB;

/**
 * Holds only static methods and no fields, so every call works on its own arguments and on the RN
 * singletons it queries.
 */
public class ConversorJSON {

    /**
     * Builds the whole operation payload: the operation's own fields plus one nested array per
     * child collection, each element made by the matching per-record builder in this class. Each
     * child list is optional. Returns null if a JSONException escapes the operation-level code, so
     * callers must check for null.
     */
    public static JSONObject getJSONTabelaOperacao(Operacao op, List<Item> itens, List<Pagamento> pagamentos, List<Recebimento> recebimentos, List<FinanciamentoOperacao> list, List<TrocoTef> trocoTefs) {
        try {
            // The operation is mapped to a TabelaOperacao before JSON conversion, so the keys come
            // from that table type's properties and not from Operacao itself.
            TabelaOperacao tabelaOp = ConversorOperacao.getTabelaOperacao(op);

            JSONObject jsTabOp = JSONUtil.getJSONObject(tabelaOp);

            // The date entry that reflection wrote is removed and written again as epoch
            // milliseconds, so the client gets a plain number. A missing date becomes 0L instead
            // of being left out, so the key is always present.
            jsTabOp.remove("");
            jsTabOp.put("", tabelaOp.getData() != null ? DataHoraFactory.localDate2Millis(tabelaOp.getData()) : 0L);
            jsTabOp.remove(XorStringDecoderB.decryptWithFixedKey(""));
            // Same replacement for the final and, below, the initial and cancellation timestamps;
            // each null timestamp becomes 0L, never an absent key.
            jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), tabelaOp.getHoraFinal()   != null   ? DataHoraFactory.localDateTime2Millis(tabelaOp.getHoraFinal())   : 0L);
            jsTabOp.remove(XorStringDecoderB.decryptWithFixedKey(""));
            jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), tabelaOp.getHoraInicial() != null ? DataHoraFactory.localDateTime2Millis(tabelaOp.getHoraInicial()) : 0L);
            jsTabOp.remove(XorStringDecoderB.decryptWithFixedKey(""));
            jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), tabelaOp.getCanceladoData() != null ? DataHoraFactory.localDateTime2Millis(tabelaOp.getCanceladoData()) : 0L);

            // A null list leaves its key out of the payload, while an empty list still writes the
            // key with an empty array. For example, itens = [] gives an empty array, but itens =
            // null gives no key at all.
            if (itens != null) {
                List<JSONObject> itensTabela = new ArrayList<>();
                for (Item i : itens) {
                    // getJSONTabelaItem has no try block, so any runtime exception from the item
                    // conversion leaves this method unhandled.
                    itensTabela.add(getJSONTabelaItem(i));
                }
                jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), itensTabela);
            }

            if (pagamentos != null) {
                List<JSONObject> lista = new ArrayList<>();
                for (Pagamento pgto : pagamentos) {
                    // getJSONTabelaPagamento returns null on a JSONException, and that null is
                    // added to the list as it stands.
                    lista.add(getJSONTabelaPagamento(pgto));
                }
                jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), lista);
            }

            if (recebimentos != null) {
                List<JSONObject> lista = new ArrayList<>();
                for (Recebimento rcto : recebimentos) {
                    // As with payments, a receipt whose conversion failed goes into the list as
                    // null.
                    lista.add(getJSONTabelaRecebimento(rcto));
                }
                jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), lista);
            }

            if (list != null) {
                List<JSONObject> lista = new ArrayList<>();
                for (FinanciamentoOperacao financiamentoOperacao : list) {
                    // getJSONTabelaFinanciamento wraps its failures in UnicoException. That
                    // exception is unchecked, because no throws clause declares it, and the catch
                    // below handles only JSONException, so it goes straight out to the caller.
                    lista.add(getJSONTabelaFinanciamento(financiamentoOperacao));
                }
                jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), lista);
            }


            if (trocoTefs != null) {
                List<JSONObject> lista = new ArrayList<>();
                for (TrocoTef trocoTef : trocoTefs) {
                    // getJSONTabelaTroco behaves the same way: a failing record throws
                    // UnicoException out of this method and does not return null.
                    lista.add(getJSONTabelaTroco(trocoTef));
                }
                jsTabOp.put(XorStringDecoderB.decryptWithFixedKey(""), lista);
            }


            return jsTabOp;
        } catch (JSONException ex) {
            // Only JSONException is logged here; the method then falls through to the final return
            // null.
            RESTLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
        return null;
    }

    /**
     * Copies each TEF change record field by field into a new JSONObject, with no reflection and
     * no clearJSON pass.
     */
    private static JSONObject getJSONTabelaTroco(TrocoTef trocoTef) {
        JSONObject object = new JSONObject();
        try {
            object.put("", trocoTef.getId());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getIdOperacao());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getNumeroSerie());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getLetraIndicativaMf());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getTipoEcf());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getEcfMarca());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getEcfModelo());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getRede());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getCnpj());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getCpf());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getTitulo());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getCoo());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getCcf());
            object.put("", trocoTef.getValor());
            // A missing date becomes a blank string here, not 0L as in the operation payload.
            // Consumers reading this key may therefore get either a number or a string.
            object.put("", trocoTef.getData() != null ? DataHoraFactory.localDate2Millis(trocoTef.getData()) : "");
            object.put(XorStringDecoderB.decryptWithFixedKey(""), trocoTef.getHash());
            return object;
        } catch (JSONException ex) {
            // The JSONException is rethrown wrapped in UnicoException, which propagates through
            // getJSONTabelaOperacao.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Copies every financing field of the operation one to one. Values come straight from the
     * getters, so a null getter result follows org.json put semantics and removes or omits that
     * key.
     */
    private static JSONObject getJSONTabelaFinanciamento(FinanciamentoOperacao financiamentoOperacao) {
        JSONObject object = new JSONObject();
        try {
            object.put("", financiamentoOperacao.getId());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getIdOperacao());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getTabelaFinanciamento());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getTipoTabela());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getValorVista());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getPlano());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getCondicaoPagamento());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getParcelas());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getValorEntrada());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getValorPrestacao());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getValorAcrescimosTributado());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getValorAcrescimosNaoTributado());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getMotivoDesconto());
            object.put(XorStringDecoderB.decryptWithFixedKey(""), financiamentoOperacao.getValorDesconto());

            return object;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

    }

    /**
     * Maps the item to its table form, reflects it into JSON and strips the clearJSON keys. Dates
     * are not converted here, unlike in the payment and receipt builders.
     */
    public static JSONObject getJSONTabelaItem(Item item) {
        JSONObject jsTabItem = JSONUtil.getJSONObject(ConversorItem.getTabelaItem(item));

        clearJSON(jsTabItem);

        return jsTabItem;
    }

    /**
     * Like the receipt builder: reflect the table object, replace the due date with epoch
     * milliseconds, then strip the clearJSON keys. Returns null, without logging, on a
     * JSONException.
     */
    public static JSONObject getJSONTabelaPagamento(Pagamento pgto) {
        try {
            TabelaPagamento tabelaPgto = ConversorPagamento.getTabelaPagamento(pgto);
            JSONObject jsTabPgto = JSONUtil.getJSONObject(tabelaPgto);
            jsTabPgto.remove(XorStringDecoderB.decryptWithFixedKey(""));
            // putOpt writes nothing when its value is null, but the blank-string fallback means a
            // value is always supplied here, so the key is always present.
            jsTabPgto.putOpt(XorStringDecoderB.decryptWithFixedKey(""), tabelaPgto.getDataVencimento() != null ? DataHoraFactory.localDate2Millis(tabelaPgto.getDataVencimento()) : "");

            // clearJSON runs after the date is rewritten, so if the date key is one of the cleared
            // keys, the cleared key wins.
            clearJSON(jsTabPgto);

            return jsTabPgto;
        } catch (JSONException ex) {
            return null;
        }
    }

    public static JSONObject getJSONTabelaRecebimento(Recebimento rcto) {
        try {
            TabelaRecebimento tabelaRcto = ConversorRecebimento.getTabelaRecebimento(rcto);
            JSONObject jsTabRcto = JSONUtil.getJSONObject(tabelaRcto);
            // Same due-date replacement as for payments, but using put; the outcome is the same
            // because the value is never null.
            jsTabRcto.remove(XorStringDecoderB.decryptWithFixedKey(""));
            jsTabRcto.put(XorStringDecoderB.decryptWithFixedKey(""), tabelaRcto.getDataVencimento() != null ? DataHoraFactory.localDate2Millis(tabelaRcto.getDataVencimento()) : "");

            clearJSON(jsTabRcto);

            return jsTabRcto;
        } catch (JSONException ex) {
            return null;
        }
    }


    /**
     * Convenience overload with no price; the price field of the result is then BigDecimal.ZERO.
     */
    public static JSONObject getJSONTabelaProduto(Produto produto) {
        return getJSONTabelaProduto(produto, null);
    }

    /**
     * Builds the product payload in three stages. It reflects the mapped TabelaProduto, adds
     * fields from the manufacturer, unit, hierarchy and supplier lookups plus the price, then
     * copies product and Extras fields before stripping the clearJSON keys. Each lookup whose
     * record is missing writes default values, so these keys are always present.
     */
    public static JSONObject getJSONTabelaProduto(Produto produto, BigDecimal preco) {
        try {
            // The parameter is reassigned to the result of carregarAtributosLazy. Every later
            // produto.get... call in this method therefore reads the loaded instance, not the one
            // passed in.
            TabelaProduto tabelaProduto = ConversorProduto.getTabelaProduto(produto = ProdutoRN.getInstance().carregarAtributosLazy(produto));
            JSONObject jsTabProduto = JSONUtil.getJSONObject(tabelaProduto);
            // The manufacturer is looked up by id from the product, while the supplier further
            // down is looked up by code from the table object.
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante());
            // One Extras record is looked up by table name here but used only near the end, to add
            // the extra-field metadata.
            Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decryptWithFixedKey(""));
            if (entidade != null) {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), entidade.getCodigo());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), entidade.getNome());
            } else {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
            }

            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if (unidadeMedida != null) {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida.getCodigo());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida.getNome());
            } else {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
            }

            HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
            if (hierarquia != null) {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), hierarquia.getId());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), hierarquia.getCodigo());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), hierarquia.getNome());
            } else {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), 0L);
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
            }

            // The supplier code comes from the mapped TabelaProduto, so it depends on what
            // ConversorProduto put into that table object.
            Entidade fornecedor = EntidadeRN.getInstance().buscarPorCodigo(tabelaProduto.getCodigoFornecedor());
            if (fornecedor != null) {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), fornecedor.getId());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), fornecedor.getCodigo());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), fornecedor.getNome());
            } else {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), 0L);
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), "");
            }

            // An explicit price is written as given; without one the field is BigDecimal.ZERO, so
            // the key is never missing. For example, getJSONTabelaProduto(p) sends price 0.
            if (preco != null) {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), preco);
            } else {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
            }


            // The minimum sale price and the fields below come from the loaded product directly,
            // not from the table object.
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getPrecoMinimoVenda());

            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCurrentTimeMillis());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getInformacaoAdicional());
            jsTabProduto.put("", produto.getId());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.isEnviamobile());
            // The icon bytes are sent as a Base64 string. When there is no icon the value is null,
            // and org.json put with a null value removes the key, so the icon key is then absent.
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getIcone() != null ? Base64.encodeBase64String(produto.getIcone()) : null);

            // The six extra values of the product are copied as they are. A null value again
            // removes its key.
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getExtra1());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getExtra2());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getExtra3());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getExtra4());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getExtra5());
            jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getExtra6());


            // The types and masks of the extra fields come from the Extras record. When none is
            // found, all eighteen of these keys are left out instead of being set to defaults.
            if (extras != null) {
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getExtra1());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getExtra2());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getExtra3());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getExtra4());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getExtra5());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getExtra6());

                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getTipoExtra1());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getTipoExtra2());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getTipoExtra3());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getTipoExtra4());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getTipoExtra5());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getTipoExtra6());

                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getMascaraExtra1());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getMascaraExtra2());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getMascaraExtra3());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getMascaraExtra4());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getMascaraExtra5());
                jsTabProduto.put(XorStringDecoderB.decryptWithFixedKey(""), extras.getMascaraExtra6());
            }

            // Runs after every put in this method, so a cleared key is removed even if one of the
            // steps above had written it.
            clearJSON(jsTabProduto);

            return jsTabProduto;
        } catch (JSONException ex) {
            // A JSONException is swallowed and null returned, with no log entry, unlike the
            // operation builder.
            return null;
        }
    }

    /**
     * Builds a four-field price-list object by hand; failures are wrapped in UnicoException
     * instead of returning null.
     */
    public static JSONObject getJSONPautaPreco(PautaPreco pautaPreco) {
        JSONObject pautaPrecoJSON = new JSONObject();
        try {
            pautaPrecoJSON.put("", pautaPreco.getId());
            pautaPrecoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), pautaPreco.getNome());
            pautaPrecoJSON.put("", pautaPreco.getPercentual());
            pautaPrecoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), pautaPreco.isPodeSerFlex());
            return pautaPrecoJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Copies the payment-condition fields one by one into a new object, with no clearJSON pass; a
     * JSONException becomes a UnicoException.
     */
    public static JSONObject getJSONCondicaoPagamento(CondicaoPagamento cp) {
        JSONObject condicaoPagamentoJSON = new JSONObject();
        try {
            condicaoPagamentoJSON.put("", cp.getCodigo());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getCurrentTimeMillis());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getDescricao());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getDiaLimite());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getDiaVencimento());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getEscopo());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getFator());
            condicaoPagamentoJSON.put("", cp.getId());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getParcelas());
            condicaoPagamentoJSON.put("", cp.getPercentual());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getPrazoMedio());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getPrazos());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getQuantidadeParcelas());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getTipo());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.isInativo());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.getPrazoManipulacao());
            condicaoPagamentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), cp.isPodeSerFlex());
            return condicaoPagamentoJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * The action's id and description are both read from getAcao(), so the document type must have
     * its action set before this is called.
     */
    public static JSONObject getJSONTipoDocumento(TipoDocumentoFinanceiro tipoDocumentoFinanceiro) {
        JSONObject tipoDocumentoJSON = new JSONObject();
        try {
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.getAcao().getId());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.getCurrentTimeMillis());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.getDescricao());
            tipoDocumentoJSON.put("", tipoDocumentoFinanceiro.getId());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.getIdMotivoBaixaFinanceiro());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.getAcao().getDescricao());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.isBaixaGeraComissao());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.isInativo());
            tipoDocumentoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumentoFinanceiro.isPermiteGerarBoleto());
            return tipoDocumentoJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

    }

    /**
     * Copies the packaging fields, then looks up the unit of measure by the packaging's unit id to
     * add the unit code and number of decimal places, and finally strips the clearJSON keys.
     */
    public static JSONObject getJSONEmbalagem(Embalagem embalagem) {
        JSONObject embalagemJSON = new JSONObject();
        try {
            embalagemJSON.put("", embalagem.getId());
            embalagemJSON.put("", embalagem.getCodigo());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getCodigoProduto());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getCodigoBarras());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getIdUnidadeMedida());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getNomeUnidadeMedida());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getIdProduto());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getFatorConversao());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getPreco());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getTipoEmbalagem().getId());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), embalagem.getInativo());
            // This is a second lookup, separate from the unit id and name already copied from the
            // packaging.
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(embalagem.getIdUnidadeMedida());

            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida.getCodigo());
            embalagemJSON.put(XorStringDecoderB.decryptWithFixedKey(""), unidadeMedida.getCasasdecimais());
            // Runs after the unit fields are added, so it also removes any of them that share a
            // cleared key.
            clearJSON(embalagemJSON);
            return embalagemJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Removes three fixed keys from the given object in place and returns nothing. Removing a key
     * that is absent does nothing, so any builder can call it. It throws no JSONException, so
     * callers outside a try block, such as getJSONTabelaItem, can use it. Despite the parameter
     * name, it is used for every kind of payload in this class.
     */
    public static void clearJSON(JSONObject jsTabItem) {
        jsTabItem.remove(XorStringDecoderB.decryptWithFixedKey(""));
        jsTabItem.remove(XorStringDecoderB.decryptWithFixedKey(""));
        jsTabItem.remove(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Builds the product-variation object by hand, then strips the clearJSON keys; a JSONException
     * becomes a UnicoException.
     */
    public static JSONObject getJSONVariacao(Variacao variacao) {
        JSONObject variacaoJSON = new JSONObject();
        try {
            variacaoJSON.put("", variacao.getId());
            variacaoJSON.put("", variacao.getCodigo());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getCodigoProduto());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getIdProduto());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getIdGradeValor());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getTipo());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getOrdem());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getDescricao());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.isInativo());
            variacaoJSON.put(XorStringDecoderB.decryptWithFixedKey(""), variacao.getPreco());
            clearJSON(variacaoJSON);
            return variacaoJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Three-field grid object built by hand; it still goes through clearJSON so its keys match the
     * other payloads.
     */
    public static JSONObject getJSONGrade(Grade grade) {
        JSONObject gradeJSON = new JSONObject();
        try {
            gradeJSON.put("", grade.getId());
            gradeJSON.put("", grade.getCodigo());
            gradeJSON.put(XorStringDecoderB.decryptWithFixedKey(""), grade.getDescricao());
            clearJSON(gradeJSON);
            return gradeJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Grid-value object built by hand, carrying its parent grid id and its order; cleared and
     * wrapped on failure like the other small builders.
     */
    public static JSONObject getJSONGradeValor(GradeValor gradeValor) {
        JSONObject gradeValorJSON = new JSONObject();
        try {
            gradeValorJSON.put("", gradeValor.getId());
            gradeValorJSON.put("", gradeValor.getCodigo());
            gradeValorJSON.put(XorStringDecoderB.decryptWithFixedKey(""), gradeValor.getIdGrade());
            gradeValorJSON.put(XorStringDecoderB.decryptWithFixedKey(""), gradeValor.getOrdem());
            gradeValorJSON.put("", gradeValor.getValor());
            gradeValorJSON.put(XorStringDecoderB.decryptWithFixedKey(""), gradeValor.isInativo());
            gradeValorJSON.put(XorStringDecoderB.decryptWithFixedKey(""), gradeValor.getNumMaxCombinacao());
            clearJSON(gradeValorJSON);
            return gradeValorJSON;
        } catch (JSONException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

}
