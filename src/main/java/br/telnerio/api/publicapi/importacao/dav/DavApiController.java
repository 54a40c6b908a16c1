/*
 * Serves DAV documents over a REST endpoint. create validates each item, runs the header layout
 * and then each item layout, and reads errors, warnings and the collected documents from
 * importacaoBase's model. It saves those documents only when no import error was recorded. delete
 * cancels a document by code after status and fiscal-printer checks, and update is always refused.
 * Reads reuse the inherited listing, then enrich each item with variation quantities parsed from
 * its text field, plus lots and serial numbers fetched by item id.
 */
package br.telnerio.api.publicapi.importacao.dav;

import br.telnerio.api.publicapi.base.FiltroSeparado;
import br.telnerio.api.publicapi.importacao.base.AbstractImportacaoApiController;
import br.telnerio.api.publicapi.importacao.base.ResponseLayout;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutDav;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutItemDav;
import br.telnerio.commons.modulo.importacao.processamento.TipoAcessoProcessamentoLayout;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemLoteRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemSerieRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.core.aop.DBAutoCommit;
import br.telnerio.core.aop.DBTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import unico.importacao.DavApi;
import unico.importacao.DavItemApi;
import unico.importacao.TabelaDavItem;

@RestController
@RequestMapping("/public-api/v1/davs")
public class DavApiController extends AbstractImportacaoApiController<DavApi, DavRequest, ProcessamentoLayoutDav> {

    /**
     * Item-level layout processor, one per controller instance, configured in the constructor.
     */
    private final ProcessamentoLayoutItemDav processamentoLayoutItemDav = new ProcessamentoLayoutItemDav();

    public DavApiController() {
        super(new ProcessamentoLayoutDav(), DavApi.class);
        // The item processor gets the API access type and importacaoBase as its reader. This is
        // the same object whose model create later inspects for errors and documents.
        processamentoLayoutItemDav.setTipoAcesso(TipoAcessoProcessamentoLayout.API);
        processamentoLayoutItemDav.setLeitorArquivo(importacaoBase);
    }

    @Override
    public void delete(Sessao sessao, String codigo) throws UnicoMensagemUsuarioException {
        // Long.valueOf throws NumberFormatException for a non-numeric code before any lookup
        // happens.
        Dav dav = DavRN.getInstance().buscarPorCodigoLong(Long.valueOf(codigo));
        if (dav == null) {
            throw new UnicoMensagemUsuarioException("API05", "DAV com codigo '" + codigo + "' não encontrado.");
        }
        // Only documents whose status maps to the EXCLUIR delete action can be cancelled; every
        // other status yields API16.
        if (!dav.getStatus().getTipoAcaoExcluir().equals(TipoAcaoExcluir.EXCLUIR)) {
            throw new UnicoMensagemUsuarioException("API16", "Não é possível excluir o documento.");
        }
        // The ECF-print lookup runs only when the branch applies PAF-ECF rules, because the &&
        // short-circuits otherwise.
        if (FilialRN.getInstance().aplicaRegrasDoPafEcf(sessao) && DavRN.getInstance().isImpressoEmEcf(dav.getId())) {
            throw new UnicoMensagemUsuarioException("API17",
                    "Este documento não pode cancelado porque foi impresso em ECF");
        }
        // Billing orders are cancelled through PedidoRN and every other document type through
        // DavRN. In both cases the status becomes CANCELADO rather than the record being removed.
        if (dav.getTipodocumento() == TipoDocumentoDAV.PEDIDO_FATURAMENTO) {
            PedidoRN.getInstance().alterarStatus(sessao, dav.getId(), StatusDAV.CANCELADO);
        } else {
            DavRN.getInstance().alterarStatusDav(sessao, dav.getId(), StatusDAV.CANCELADO);
        }
    }

    @Override
    protected ResponseLayout create(Sessao sessao, DavApi tabelaDav) throws UnicoMensagemUsuarioException {
        // A null or empty item list is rejected before any layout processing.
        if (Util.listNullOrEmpty(tabelaDav.getItens())) {
            throw new UnicoMensagemUsuarioException("API28", "DAV sem itens");
        }

        // validarCampos runs on every item before the header layout is processed.
        for (TabelaDavItem tabelaDavItem : tabelaDav.getItens()) {
            validarCampos(tabelaDavItem);
        }

        importacaoBase.processarLayout(sessao, tabelaDav, processamentoLayout, 0, false);

        // When PAUTA_PRECO_ITEM is active, items with no price table of their own inherit the
        // header's code, or "0" if the header has none. For example, header "12" plus an item with
        // a blank code gives that item "12".
        boolean isPautaPrecoItem  = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
        String codigoPautaPreco = !Util.stringNullOrEmpty(tabelaDav.getCodigoPauta()) ? tabelaDav.getCodigoPauta() : "0";
        for (TabelaDavItem tabelaDavItem : tabelaDav.getItens()) {
            if(isPautaPrecoItem && Util.stringNullOrEmpty(tabelaDavItem.getCodigoPautaPreco())){
                tabelaDavItem.setCodigoPautaPreco(codigoPautaPreco);
            }
            // Items are processed after the header, with the same 0 and false arguments as the
            // header call.
            processamentoLayoutItemDav.processarLayout(sessao, tabelaDavItem, 0, false);
        }

        ResponseLayout responseLayout = new ResponseLayout();
        // The errors accumulated by header and item processing are converted into the response
        // even when the list is empty.
        List<UnicoImportacaoException> erros = importacaoBase.getModel().getErros();
        responseLayout.setErros(converterExcecoes(erros));
        // Any error ends the request here, returning errors and warnings without saving anything.
        if (!Util.listNullOrEmpty(erros)) {
            responseLayout.setAvisos(converterExcecoes(importacaoBase.getModel().getAvisos()));
            return responseLayout;
        }


        // For each document collected in the model, the session user's entity id (when non-zero)
        // becomes the representative. The credit limit is then checked, and only concrete Dav
        // instances get their conference status updated.
        for (AbstractDav dav : importacaoBase.getModel().getDavs().values()) {
            if (!Util.longNullOuZero(sessao.getUsuario().getIdEntidade())) {
                dav.setIdRepresentante(sessao.getUsuario().getIdEntidade());
            }

            // A credit-limit failure throws API85 out of create, so gravarDavs is never reached
            // for any document in the request.
            validaLimiteCreditoCliente(sessao, dav);
            if (dav instanceof Dav) {
                DavCommonRN.getInstance().atualizarStatusConferencia((Dav) dav, sessao);
            }
        }

        // The request origin is filled in before saving.
        setOrigem(tabelaDav);

        importacaoBase.gravarDavs(sessao);
        responseLayout.setAvisos(converterExcecoes(importacaoBase.getModel().getAvisos()));

        // This runs after gravarDavs, so the listed codes are the ones the documents hold after
        // saving.
        addNumeroDocumento(responseLayout);
        return responseLayout;
    }

    private void setOrigem(final DavApi davApi) {
        // Only a missing origin is defaulted to INTERNET; an origin supplied by the caller is
        // kept.
        if (davApi.getOrigemRequisicao() == null) {
            davApi.setOrigemRequisicao(OrigemRE.INTERNET);
        }
    }

    @Override
    protected ResponseLayout update(Sessao sessao, DavApi tabelaDavApi) throws UnicoMensagemUsuarioException {
        // Every update request is rejected with API06.
        throw new UnicoMensagemUsuarioException("API06", "Operação não permitida para DAV's.");
    }

    @DBAutoCommit
    @Override
    public ResponseEntity<Object> readAll(@RequestParam Map<String, String> queryMap)
            throws UnicoMensagemUsuarioException {
        // A codigoECommerce parameter short-circuits the listing. It returns a single Pedido
        // instead of a DavApi list, or throws API46 when no order matches, and all other
        // parameters are ignored.
        if (queryMap.containsKey("codigoECommerce")) {
            String codigo = queryMap.get("codigoECommerce");
            Pedido pedido = PedidoRN.getInstance().buscaPorCodigoECommerceApi(codigo);
            if (pedido != null) {
                return ResponseEntity.ok(pedido);
            }
            throw new UnicoMensagemUsuarioException("API46", "Pedido E-commerce " + codigo + " não encontrado");
        }
        // Enrichment below applies only when the inherited listing answers 200 with a body.
        ResponseEntity<Object> response = super.readAll(queryMap);

        if (response.getStatusCode().equals(HttpStatus.OK) && response.getBody() != null) {
            // Unchecked cast: the listing body is taken to be a list of DavApi.
            List<DavApi> listaDavApi = (List<DavApi>) response.getBody();
            if (!Util.listNullOrEmpty(listaDavApi)) {
                for (DavApi dav : listaDavApi) {
                    // Variations, lots and serial numbers each set a separate field on the item.
                    carregaVariacoesItem(dav.getItens());
                    carregaLotesItem(dav.getItens());
                    carregaNumeroSerieItem(dav.getItens());
                }
            }
        }
        return response;
    }

    @DBTransaction
    @Override
    public ResponseEntity<DavApi> read(@PathVariable String codigo, @RequestParam(required = false) String filial)
            throws UnicoMensagemUsuarioException {
        // getResponse answers 422 with a null body when no document matches, and the status check
        // below then skips enrichment.
        ResponseEntity<DavApi> response = getResponse(codigo, filial);
        if (response.getStatusCode().equals(HttpStatus.OK)) {
            DavApi dav = response.getBody();
            if (dav != null && !Util.collectionNullOrEmpty(dav.getItens())) {
                // This is the same parsing as carregaVariacoesItem, done inline. For example,
                // "3=10;5=2" gives variation 3 with quantity 10 and variation 5 with quantity 2.
                dav.getItens().forEach(item -> {
                    List<VariacaoDistribuida> distribuidas = new ArrayList<>();
                    if (!Util.stringNullOrEmpty(item.getVariacao())) {
                        String[] partesVariacao = item.getVariacao().split(";");
                        for (String s : partesVariacao) {
                            String[] chaveValor = s.split("=");
                            VariacaoDistribuida variacaoApi = new VariacaoDistribuida();
                            variacaoApi.setVariacao(Integer.valueOf(chaveValor[0]));
                            variacaoApi.setQuantidade(Integer.valueOf(chaveValor[1]));
                            distribuidas.add(variacaoApi);
                        }
                        // The variation list is replaced only when the text field is non-empty;
                        // otherwise the item's existing value stays.
                        item.setVariacoes(distribuidas);
                    }
                });
                carregaLotesItem(dav.getItens());
                carregaNumeroSerieItem(dav.getItens());
            }
        }
        return response;
    }

    /**
     * Builds one message with "description : code," for each document in the model, with a comma
     * after every entry including the last. For example, two documents give "A : 10,B : 11,".
     * Nothing is added when the model holds no documents.
     */
    public void addNumeroDocumento(ResponseLayout response) {
        Map<Long, AbstractDav> davs = importacaoBase.getModel().getDavs();
        StringBuilder pedido = new StringBuilder();
        for (Long key : davs.keySet()) {
            AbstractDav dav = davs.get(key);
            pedido.append(dav.getTipodocumento().getDescricao()).append(" : ").append(dav.getCodigo()).append(",");
        }
        if (!Util.stringNullOrEmpty(pedido.toString())) {
            response.getMensagens().add(pedido.toString());
        }
    }

    /**
     * The check runs only when LimiteCreditoRN says verification applies to this document. A
     * failure is rethrown as API85 with the original message.
     */
    public void validaLimiteCreditoCliente(Sessao sessao, AbstractDav dav) throws UnicoMensagemUsuarioException {
        if (LimiteCreditoRN.getInstance().isVerificarLimiteCredito(sessao, dav)) {
            try {
                LimiteCreditoRN.getInstance().validarLimiteCredito(sessao, dav);
            } catch (UnicoMensagemUsuarioException e) {
                throw new UnicoMensagemUsuarioException("API85", e.getMessage());
            }
        }
    }

    // A variação do item vem no formato "variacao=quantidade;variacao=quantidade"
    private void carregaVariacoesItem(List<DavItemApi> itens) {
        // Each segment split on ";" must be "number=number". A segment without "=" makes
        // chaveValor[1] throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        if (!Util.listNullOrEmpty(itens)) {
            itens.forEach(item -> {
                List<VariacaoDistribuida> distribuidas = new ArrayList<>();
                if (!Util.stringNullOrEmpty(item.getVariacao())) {
                    String[] partesVariacao = item.getVariacao().split(";");
                    for (String s : partesVariacao) {
                        String[] chaveValor = s.split("=");
                        VariacaoDistribuida variacaoApi = new VariacaoDistribuida();
                        variacaoApi.setVariacao(Integer.valueOf(chaveValor[0]));
                        variacaoApi.setQuantidade(Integer.valueOf(chaveValor[1]));
                        distribuidas.add(variacaoApi);
                    }
                    item.setVariacoes(distribuidas);
                }
            });
        }
    }

    /**
     * One query runs per item. Lots are set only when some are found, so items without lots keep
     * their existing value.
     */
    private void carregaLotesItem(final List<DavItemApi> itens) {
        if (!Util.listNullOrEmpty(itens)) {
            for (final DavItemApi item : itens) {
                List<DavItemLote> listaLotes = DavItemLoteRN.getInstance().buscarPorIdDavItem(item.getId());
                if (!Util.listNullOrEmpty(listaLotes)) {
                    item.setLotes(listaLotes);
                }
            }
        }
    }

    private void carregaNumeroSerieItem(final List<DavItemApi> itens) {
        if (!Util.listNullOrEmpty(itens)) {
            for (final DavItemApi item : itens) {
                List<DavItemSerie> listaSeries = DavItemSerieRN.getInstance().buscarListaPorIdDavItem(item.getId());
                if(!Util.listNullOrEmpty(listaSeries)){
                    // The whole series list becomes the single element of a singleton list, so
                    // numerosSerie holds one list that contains every series of the item.
                    item.setNumerosSerie(Collections.singletonList(listaSeries));
                }
            }
        }
    }

    /**
     * Opens an API session for the given branch, then filters the extras listing by exact code
     * through the same filter-splitting used for query maps.
     */
    private ResponseEntity<DavApi> getResponse(String codigoDav, String filial) throws UnicoMensagemUsuarioException {
        criarSessaoApi(filial);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("codigo", codigoDav);
        FiltroSeparado filtroSeparado = getSepararFiltro(queryMap);

        ResponseEntity<Object> objeto = super.readAllExtras(filtroSeparado.getMapQuery(), filtroSeparado.getListaCondicao());
        ResponseEntity<DavApi> response;
        if (!Util.listNullOrEmpty((List<DavApi>) objeto.getBody())) {
            @SuppressWarnings("rawtypes") List listaObjeto = (List) objeto.getBody();
            // A code shared by several documents, such as different document types, is rejected
            // with API127 rather than returning an arbitrary match.
            if(listaObjeto.size() > 1){
                throw new UnicoMensagemUsuarioException("API127", "Existem " + listaObjeto.size() + " registros com o mesmo código. Filtre pelo tipo de documento.");
            }

            response = ResponseEntity.ok((DavApi)listaObjeto.get(0));
        } else {
            // No match yields 422 with a null body instead of an exception.
            response = new ResponseEntity<>(null, HttpStatus.UNPROCESSABLE_ENTITY);
        }
        return response;
    }

}
