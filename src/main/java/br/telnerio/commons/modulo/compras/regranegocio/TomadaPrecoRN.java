/*
 * Business rules for price quotes (TomadaPreco) attached to a purchase quotation (CotacaoCompra).
 * A quote is built for a supplier from its registry data, and geraTomadasPorContadoFornecedor
 * expands quotes into one per supplier contact. criaTomadaPreco reconciles a requested list with
 * the stored quotes by inserting, updating and deleting, while gravaTomadaPreco saves filled
 * prices and then refreshes the quotation's filled count and status. The class also computes net
 * prices and a margin colour per item, groups approved items by supplier, and builds the PDF and
 * Excel attachments. Most calls go through pooled RN singletons and the inherited TomadaPrecoDAO.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ItemCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraEmail;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusTomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.compras.dao.TomadaPrecoDAO;
import br.telnerio.commons.modulo.compras.relatorio.CotacaoCompraRelatorioEmail;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.activation.DataSource;

import unnamed.XorStringDecoderB;

/**
 * Persistence goes through the inherited gravar, alterar, buscarPorId and excluirNaoContidos, all
 * bound to TomadaPrecoDAO. Collaborating rules are reached through their getInstance singletons.
 */
public class TomadaPrecoRN extends AbstractRegraNegocio<TomadaPreco, TomadaPrecoDAO> {

    /**
     * Each RN instance owns its own DAO, created here and passed to the base class.
     */
    public TomadaPrecoRN() {
        super(new TomadaPrecoDAO());
    }

    /**
     * Several methods below call getInstance() instead of this, so those calls run on the pooled
     * instance even when this object was created directly.
     */
    public static TomadaPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TomadaPrecoRN.class);
    }

    /**
     * Builds an unsaved quote for one supplier and optional contact, filled only from the
     * supplier's registry data; no item or id is set. The quotation id is copied only when it is
     * neither null nor zero.
     */
    public TomadaPreco geraObjeto(Long idEntidade, Long idEntidadeContato, Long idCotacaoCompra) {
        TomadaPreco tomadaPreco = new TomadaPreco();
        tomadaPreco.setIdFornecedor(idEntidade);
        tomadaPreco.setIdEntidadeContato(idEntidadeContato);
        if (!Util.longNullOuZero(idCotacaoCompra)) {
            tomadaPreco.setIdCotacaoCompra(idCotacaoCompra);
        }
        // A single lookup fetches every needed supplier field at once, returned as a map keyed by
        // the requested field names; every read below falls back to a default when a key is
        // absent.
        Map<String, Object> argumentos = EntidadeRN.getInstance()
                .buscarValoresPorID(idEntidade, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // The email comes from the first key when it is non-empty; otherwise the second key is
        // used, and the result is an empty string when both are missing.
        String emailFornecedor = (String) argumentos.getOrDefault(XorStringDecoderB.decode(""), "");
        tomadaPreco.setEmailFornecedor(!Util.stringNullOrEmpty(emailFornecedor) ? emailFornecedor : (String) argumentos.getOrDefault(XorStringDecoderB.decode(""), ""));
        tomadaPreco.setCelularFornecedor((String) argumentos.getOrDefault(XorStringDecoderB.decode(""), ""));
        tomadaPreco.setCodigoFornecedor((String) argumentos.getOrDefault("", ""));
        tomadaPreco.setIcmsCadastradoFornecedor(
                (BigDecimal) argumentos.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));

        // The cast unboxes to int, so a stored null would throw. When the key is missing, the code
        // assumes a natural person (FISICA).
        int tipoPessoa = (Integer) argumentos.getOrDefault(XorStringDecoderB.decode(""), TipoPessoa.FISICA.getId());

        // A natural person and any other person type read their display name from two different
        // keys.
        tomadaPreco.setNomeFornecedor(TipoPessoa.FISICA.getId().equals(tipoPessoa) ?
                (String) argumentos.getOrDefault(XorStringDecoderB.decode(""), "") :
                (String) argumentos.getOrDefault(XorStringDecoderB.decode(""), ""));

        // The state is resolved only for a non-null, non-zero id; otherwise ufFornecedor stays
        // unset.
        Long idEstado = (Long) argumentos.getOrDefault(XorStringDecoderB.decode(""), null);
        if (!Util.longNullOuZero(idEstado)) {
            tomadaPreco.setUfFornecedor(EstadoRN.getInstance().buscarValorPorID(idEstado, "").toString());
        }
        return tomadaPreco;
    }

    /**
     * Returns the quotes that end up in play for the quotation and saves the new ones along the
     * way. An empty or null request returns an empty list without touching storage. Status 0 only
     * inserts requested quotes whose id is not already stored. Status 1 or 7 also updates and
     * deletes to match the request. Any other status leaves tomadasRequisicao empty, so nothing is
     * saved and the result is empty, because expanding an empty list yields nothing.
     */
    public List<TomadaPreco> criaTomadaPreco(Sessao sessao, List<TomadaPreco> tomadaPrecoList, int statusCotacao, Long idCotacaoCompra,
                                             boolean add)
            throws UnicoMensagemUsuarioException {
        List<TomadaPreco> tomadaPrecoListRetorno = new ArrayList<>();

        if (!Util.listNullOrEmpty(tomadaPrecoList)) {
            List<TomadaPreco> tomadasRequisicao = new ArrayList<>();
            if (statusCotacao == 0) {
                tomadasRequisicao = buscaTomadaPrecoParaInclusao(idCotacaoCompra, tomadaPrecoList, null);
            }

            if (statusCotacao == 1 || statusCotacao == 7) {
                List<TomadaPreco> tomadasBanco = getInstance().buscaPorIdCotacaoCompra(idCotacaoCompra);
                // Despite the variable name, the filter keeps stored quotes that do have a contact
                // id. These seed the result list.
                List<TomadaPreco> tomadasBancoSemContato = tomadasBanco.stream()
                        .filter(tomadaPreco -> !Util.longNullOuZero(tomadaPreco.getIdEntidadeContato()))
                        .collect(Collectors.toList());
                tomadaPrecoListRetorno.addAll(tomadasBancoSemContato);

                // These contact ids are later merged into each supplier's exclusion list, so
                // contacts that already have a stored quote are passed to the contact lookup.
                List<Long> idsContatosProcessados = tomadaPrecoListRetorno.stream()
                        .map(TomadaPreco::getIdEntidadeContato).collect(Collectors.toList());
                // Busca novas tomadas que nao estavam no banco
                tomadasRequisicao = buscaTomadaPrecoParaInclusao(idCotacaoCompra, tomadaPrecoList, tomadasBanco);
                List<Long> fornecedoresProcessados = new ArrayList<>();
                // Only requested quotes that already carry an id drive the reconciliation loop;
                // brand-new ones are handled by the final loop.
                List<TomadaPreco> tomadasRequisicaoComId = tomadaPrecoList.stream()
                        .filter(tomadaPreco -> !Util.longNullOuZero(tomadaPreco.getId()))
                        .collect(Collectors.toList());

                for (TomadaPreco tomadaPrecoRequisicao : tomadasRequisicaoComId) {
                    // isTomadaPrecoExisteLista returns true when no result entry for the same
                    // supplier has a matching contact, so true here means the request is not yet
                    // in the result.
                    boolean achou = isTomadaPrecoExisteLista(tomadaPrecoListRetorno, tomadaPrecoRequisicao);

                    if (achou) {
                        tomadaPrecoListRetorno.add(tomadaPrecoRequisicao);
                    } else {
                        // Verifica se existe tomada sem contato no banco e jogar no retorno
                        if (!Util.longNullOuZero(tomadaPrecoRequisicao.getIdEntidadeContato())) {
                            // When the requested quote has a contact, the supplier's stored quote
                            // without a contact, if any, is also kept in the result.
                            TomadaPreco tomadaSemContato = tomadasBanco.stream()
                                    .filter(tomadaPreco -> tomadaPreco.getIdFornecedor()
                                            .equals(tomadaPrecoRequisicao.getIdFornecedor()) &&
                                            Util.longNullOuZero(tomadaPreco.getIdEntidadeContato())
                                    ).findFirst().orElse(null);
                            if (tomadaSemContato != null) {
                                tomadaPrecoListRetorno.add(tomadaSemContato);
                            }
                        }
                    }

                    // Contact expansion runs once per supplier id, even when several requested
                    // quotes share that supplier.
                    if (!fornecedoresProcessados.contains(tomadaPrecoRequisicao.getIdFornecedor())) {
                        fornecedoresProcessados.add(tomadaPrecoRequisicao.getIdFornecedor());
                        // Starts with the contact ids the request names for this supplier, then
                        // appends the already-stored contact ids not yet in the list. The combined
                        // list goes to the contact lookup as the known ids.
                        List<Long> idsContatosApenas = tomadaPrecoList.stream().filter(
                                        tomadaPreco -> tomadaPreco.getIdFornecedor().equals(tomadaPrecoRequisicao.getIdFornecedor())
                                                && !Util.longNullOuZero(tomadaPreco.getIdEntidadeContato()))
                                .map(TomadaPreco::getIdEntidadeContato)
                                .collect(Collectors.toList());
                        idsContatosApenas.addAll(idsContatosProcessados.stream()
                                .filter(idContato -> !idsContatosApenas.contains(idContato))
                                .collect(Collectors.toList()));
                        // gera tomada pelo fornecedor
                        List<TomadaPreco> tomadasGeradas = geraTomadasPorContadoFornecedor(
                                Collections.singletonList(tomadaPrecoRequisicao), idsContatosApenas
                        );

                        // Each generated quote with no matching supplier and contact in the result
                        // is marked new, linked to the quotation, given a fresh UUID, saved and
                        // added. Duplicates are skipped.
                        for (TomadaPreco tomada : tomadasGeradas) {
                            boolean achouVerificado = isTomadaPrecoExisteLista(tomadaPrecoListRetorno, tomada);

                            if (achouVerificado) {
                                tomada.setTomadaPrecoNova(true);
                                tomada.setIdCotacaoCompra(idCotacaoCompra);
                                tomada.setUuid(UUID.randomUUID());
                                gravar(0, tomada, sessao);
                                tomadaPrecoListRetorno.add(tomada);

                            }
                        }

                    }
                }

                // Valida alteracoes
                for (TomadaPreco tomadaBanco : tomadasBanco) {
                    // A stored quote is updated only when the request has a quote with the same
                    // id, and the update writes the requested version. Stored quotes missing from
                    // the request are left to the removal step.
                    TomadaPreco tomadaAlterada = tomadaPrecoList.stream()
                            .filter(t -> t.getId() != null && t.getId().equals(tomadaBanco.getId())).findFirst().orElse(null);
                    if (tomadaAlterada != null) {
                        alterar(tomadaAlterada, sessao);
                    }
                }

                // Valida remocao
                validaRemoveItensETomadas(sessao, tomadasBanco, tomadaPrecoList);
            }

            // With add true, the new requests are saved as given. With add false, each is first
            // expanded into a contactless quote plus one per supplier contact.
            tomadasRequisicao = add ? tomadasRequisicao : geraTomadasPorContadoFornecedor(tomadasRequisicao, null);
            for (TomadaPreco tomadaPreco : tomadasRequisicao) {
                tomadaPreco.setTomadaPrecoNova(true);
                tomadaPreco.setIdCotacaoCompra(idCotacaoCompra);
                // A UUID the caller already supplied is kept; only missing ones are generated.
                if (tomadaPreco.getUuid() == null) {
                    tomadaPreco.setUuid(UUID.randomUUID());
                }
                gravar(0, tomadaPreco, sessao);
                // The saved quote enters the result only when the result has no quote with the
                // same supplier and contact yet.
                if (isTomadaPrecoExisteLista(tomadaPrecoListRetorno, tomadaPreco)) {
                    tomadaPrecoListRetorno.add(tomadaPreco);
                }
            }
        }

        return tomadaPrecoListRetorno;
    }

    /**
     * Builds the list of quotes to keep, then deletes the items of dropped stored quotes before
     * calling excluirNaoContidos. For each requested quote: if its supplier has at most one stored
     * quote, the request itself is kept; otherwise all of that supplier's stored quotes are kept.
     * Example: supplier 10 stored with contacts 5 and 6 and requested once with an id keeps both
     * stored rows.
     */
    private void validaRemoveItensETomadas(Sessao sessao, List<TomadaPreco> tomadasBanco, List<TomadaPreco> tomadasRequisicao)
            throws UnicoMensagemUsuarioException {
        List<TomadaPreco> tomadaPrecoListFinal = new ArrayList<>();
        for (TomadaPreco tomadaRequisicao : tomadasRequisicao) {
            List<TomadaPreco> tomadasExistentes = tomadasBanco.stream()
                    .filter(tomada -> tomada.getIdFornecedor().equals(tomadaRequisicao.getIdFornecedor()))
                    .collect(Collectors.toList());
            if (tomadasExistentes.size() <= 1) {
                tomadaPrecoListFinal.add(tomadaRequisicao);
            } else {
                // For a requested quote without an id, the supplier's stored quotes are kept as
                // clones with a null id rather than as the loaded objects.
                if (Util.longNullOuZero(tomadaRequisicao.getId())) {
                    tomadasExistentes = tomadasExistentes.stream().map(tomadaTemp -> {
                        TomadaPreco copiaTomada = (TomadaPreco) tomadaTemp.clonar();
                        copiaTomada.setId(null);
                        return copiaTomada;
                    }).collect(Collectors.toList());
                }

                tomadaPrecoListFinal.addAll(tomadasExistentes);
            }
        }

        // Items are removed before excluirNaoContidos runs on the quotes; membership in both steps
        // relies on TomadaPreco.equals.
        excluirItensDeTomadasExcluidas(sessao, tomadasBanco, tomadaPrecoListFinal);
        excluirNaoContidos(tomadasBanco, tomadaPrecoListFinal, sessao);
    }

    private void excluirItensDeTomadasExcluidas(Sessao sessao, List<TomadaPreco> tomadasBanco, List<TomadaPreco> tomadaPrecoListFinal)
            throws UnicoMensagemUsuarioException {
        for (TomadaPreco tomadaBanco : tomadasBanco) {
            if (!tomadaPrecoListFinal.contains(tomadaBanco)) {
                // Items are looked up by quotation id and supplier id, not by quote id, so all of
                // that supplier's items in the quotation are fetched and deleted.
                List<TomadaPrecoItem> itensTomadaPrecoExcluir = TomadaPrecoItemRN.getInstance().buscarItensPorCotacaoTomadaPreco(
                        tomadaBanco.getIdCotacaoCompra(), tomadaBanco.getIdFornecedor()
                );
                TomadaPrecoItemRN.getInstance().excluirLista(sessao, itensTomadaPrecoExcluir);
            }
        }
    }

    /**
     * Returns the received quotes whose id matches no stored quote, keeping their order. A
     * received quote with a null id never matches, so it is always returned. When the given stored
     * list is null or empty it is loaded from the quotation, and if that is still empty every
     * received quote is returned.
     */
    private List<TomadaPreco> buscaTomadaPrecoParaInclusao(Long idCotacaoCompra, List<TomadaPreco> tomadaPrecoListRecebida, List<TomadaPreco> tomadasPreco) {
        List<TomadaPreco> tomadasPrecosLista = new ArrayList<>();

        // Sem lista informada, usa as tomadas gravadas da cotacao
        if (Util.listNullOrEmpty(tomadasPreco)) {
            tomadasPreco = getInstance().buscaPorIdCotacaoCompra(idCotacaoCompra);
        }
        for (TomadaPreco tomadaPreco : tomadaPrecoListRecebida) {
            if (Util.listNullOrEmpty(tomadasPreco) || tomadasPreco.stream()
                    .noneMatch(tomadaPrecoCotacao ->
                            tomadaPrecoCotacao.getId().equals(tomadaPreco.getId())
                    )) {
                tomadasPrecosLista.add(tomadaPreco);
            }
        }

        return tomadasPrecosLista;
    }

    /**
     * Returns true when no quote in the list has the same supplier and the same contact; two
     * quotes without a contact (null or zero) count as the same contact. Example: with list entry
     * (supplier 3, contact 8), request (3, 8) gives false, while (3, null) or (4, 8) gives true.
     */
    private boolean isTomadaPrecoExisteLista(List<TomadaPreco> tomadaPrecoList, TomadaPreco tomadaRequisicao) {
        return tomadaPrecoList.stream().filter(tomadaBanco ->
                        tomadaBanco.getIdFornecedor().equals(tomadaRequisicao.getIdFornecedor())
                ).collect(Collectors.toList())
                .stream().noneMatch(tomadaPreco -> (Util.longNullOuZero(tomadaPreco.getIdEntidadeContato()) &&
                        Util.longNullOuZero(tomadaRequisicao.getIdEntidadeContato())) || (!Util.longNullOuZero(tomadaPreco.getIdEntidadeContato()) &&
                        tomadaRequisicao.getIdEntidadeContato() != null &&
                        tomadaPreco.getIdEntidadeContato().equals(tomadaRequisicao.getIdEntidadeContato())
                ));
    }

    /**
     * Expands quotes per supplier contact. The result starts with every input quote that has no
     * contact. If there is none, it starts with a clone of the first input quote with its contact
     * cleared, so only that supplier gets a contactless entry. Input quotes that carry a contact
     * appear only through the clones made below. An empty input returns an empty list.
     */
    public List<TomadaPreco> geraTomadasPorContadoFornecedor(List<TomadaPreco> tomadaPrecoList, List<Long> idsContatosRegistros) {
        List<TomadaPreco> tomadasContatos = new ArrayList<>();
        List<TomadaPreco> tomadasSemContato = tomadaPrecoList.stream()
                .filter(tomadaPreco -> Util.longNullOuZero(tomadaPreco.getIdEntidadeContato())).collect(Collectors.toList());

        if (!Util.listNullOrEmpty(tomadasSemContato)) {
            tomadasContatos.addAll(tomadasSemContato);
        } else {

            TomadaPreco tomadaClonado = tomadaPrecoList.stream().findFirst().orElse(null);
            if (tomadaClonado != null) {
                tomadaClonado = (TomadaPreco) tomadaClonado.clonar();
                tomadaClonado.setIdEntidadeContato(null);
                tomadasContatos.add(tomadaClonado);
            }
        }
        for (TomadaPreco tomadaPreco : tomadaPrecoList) {
            List<EntidadeContato> entidadeContatos = null;
            // Without known ids the full contact list of the supplier is used; otherwise the
            // lookup that receives idsContatosRegistros decides which contacts come back.
            if (Util.listNullOrEmpty(idsContatosRegistros)) {
                entidadeContatos = EntidadeContatoRN.getInstance().buscaListaEntidadesContatosCotacao(tomadaPreco.getIdFornecedor());
            } else {
                entidadeContatos = EntidadeContatoRN.getInstance()
                        .buscaListaEntidadesContatosCotacaoNaoGravados(tomadaPreco.getIdFornecedor(), idsContatosRegistros);
            }
            if (!Util.listNullOrEmpty(entidadeContatos)) {

                for (EntidadeContato entidadeContato : entidadeContatos) {
                    // Each contact gets its own clone of the source quote, so header fields are
                    // shared by value across the generated quotes while the contact id differs.
                    TomadaPreco tomadaContatoCriar = (TomadaPreco) tomadaPreco.clonar();

                    tomadaContatoCriar.setIdEntidadeContato(entidadeContato.getId());
                    // valida se ja existe tomada preco igual antes de adicionar no criar
                    if (tomadasContatos.stream()
                            .noneMatch(tomadaPrecoContato ->
                                    tomadaPrecoContato.getIdFornecedor().equals(tomadaContatoCriar.getIdFornecedor()) &&
                                            tomadaPrecoContato.getIdEntidadeContato() != null &&
                                            tomadaPrecoContato.getIdEntidadeContato().equals(entidadeContato.getId())
                            )) {
                        tomadasContatos.add(tomadaContatoCriar);
                    }
                }
            }
        }
        return tomadasContatos;
    }


    /**
     * A null map is ignored. Because the values come from a HashMap, they are saved in no defined
     * order.
     */
    public void gravaTomadaPreco(Sessao sessao, CotacaoCompra cotacaoCompra, HashMap<String, TomadaPreco> tomadaPrecoMap)
            throws UnicoMensagemUsuarioException {
        if (tomadaPrecoMap != null) {
            List<TomadaPreco> tomadaPrecoList = new ArrayList<>(tomadaPrecoMap.values());
            gravaTomadaPreco(sessao, cotacaoCompra, tomadaPrecoList);
        }
    }

    /**
     * Saves each quote header with alterar, then sends all their items in one call keyed by the
     * quotation id, and finally stores on the quotation how many quotes have at least one item
     * priced above zero. Its status is set to ABERTO. Example: three quotes where two have a
     * positive price store 2. A null or empty list leaves the quotation untouched.
     */
    public void gravaTomadaPreco(Sessao sessao, CotacaoCompra cotacaoCompra, List<TomadaPreco> tomadaPrecoList)
            throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(tomadaPrecoList)) {
            List<TomadaPrecoItem> itens = new ArrayList<>();
            int qtdPreenchidos = 0;
            for (TomadaPreco tomadaPreco : tomadaPrecoList) {
                if (tomadaPreco.getTomadaPrecoItens().stream().anyMatch(tomadaPrecoItem -> tomadaPrecoItem.getPreco().compareTo(BigDecimal.ZERO) > 0)) {
                    qtdPreenchidos++;
                }
                // A null item list on any quote would fail at the stream above before this save.
                this.getInstance().alterar(tomadaPreco, sessao);
                itens.addAll(tomadaPreco.getTomadaPrecoItens());
            }
            TomadaPrecoItemRN.getInstance().atualizaTomadasPreco(sessao, cotacaoCompra.getId(), itens);

            cotacaoCompra.setTomadasPreco(qtdPreenchidos);
            cotacaoCompra.setStatus(StatusCotacaoCompra.ABERTO);
            CotacaoCompraRN.getInstance().alterar(cotacaoCompra, sessao);
        }
    }

    public List<TomadaPreco> buscaPorIdCotacaoCompra(Long idCotacaoCompra) {
        return buscaPorIdCotacaoCompra(idCotacaoCompra, false);
    }

    /**
     * When copia is true, the ids on the loaded objects are cleared before they are returned; the
     * rest of each object is left as loaded.
     */
    public List<TomadaPreco> buscaPorIdCotacaoCompra(Long idCotacaoCompra, boolean copia) {
        List<TomadaPreco> tomadaPrecos = getDao().buscaPorIdCotacaoCompra(idCotacaoCompra);
        if (copia) {
            tomadaPrecos.forEach(tomadaPreco -> tomadaPreco.setId(null));
        }
        return tomadaPrecos;
    }

    /**
     * Loads the quotation's quotes and fills supplier document, phone, a single address line and
     * the contact name for display. Items are attached only when every item of the quotation has a
     * quote id; otherwise none are attached. A quote with no items in the grouping receives null
     * from the map.
     */
    public List<TomadaPreco> buscaPorIdCotacaoComItens(Long idCotacao) {
        List<TomadaPreco> tomadaPrecos = buscaPorIdCotacaoCompra(idCotacao);
        tomadaPrecos.forEach(tp -> {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(tp.getIdFornecedor());
            tp.setCnpjFornecedor(entidade.getCnpjCpf());
            tp.setIeFornecedor(entidade.getInscricaoEstadual());
            tp.setTelefoneFornecedor(entidade.getTelefone());
            String cidadeEstado = "";
            // cidadeEstado is the city name plus a separator when a city id is set. The state code
            // is then appended; either part may be missing and the string stays empty when both
            // are.
            if (!Util.longNullOuZero(entidade.getEndereco().getIdCidade())) {
                Cidade cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
                cidadeEstado = new StringBuilder().insert(0, cidade.getNome()).append("").toString();
            }
            if (!Util.longNullOuZero(entidade.getEndereco().getIdEstado())) {
                Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
                cidadeEstado = new StringBuilder().insert(0, cidadeEstado).append(estado.getCodigo()).toString();
            }

            // Street, number, district, city and state, and postal code are joined in that fixed
            // order with separators between them; null parts are appended as the text the builder
            // gives them.
            String endereco = new StringBuilder().insert(0, entidade.getEndereco().getEndereco()).append(XorStringDecoderB.decode("")).append(entidade.getEndereco().getNumero()).append(XorStringDecoderB.decode("")).append(entidade.getEndereco().getBairro()).append(XorStringDecoderB.decode("")).append(cidadeEstado).append(XorStringDecoderB.decode("")).append(entidade.getEndereco().getCep()).toString();
            tp.setEnderecoFornecedor(endereco);
            // The contact name is resolved only for a non-null, non-zero contact id, so
            // contactless quotes keep whatever name they were loaded with.
            if (!Util.longNullOuZero(tp.getIdEntidadeContato())) {
                tp.setNomeEntidadeContato(
                        EntidadeContatoRN.getInstance()
                                .buscarValorPorID(tp.getIdEntidadeContato(), XorStringDecoderB.decode("")).toString()
                );
            }
        });

        List<TomadaPrecoItem> tomadaPrecoItemList = TomadaPrecoItemRN.getInstance().buscaPorIdCotacao(idCotacao);
        boolean itensPreenchidos = tomadaPrecoItemList.stream().allMatch(o -> o.getIdTomadaPreco() != null);
        if (itensPreenchidos) {
            Map<Long, List<TomadaPrecoItem>> tomadaItemMap = tomadaPrecoItemList.stream().collect(Collectors.groupingBy(TomadaPrecoItem::getIdTomadaPreco));
            tomadaPrecos.forEach(tp -> tp.setTomadaPrecoItens(tomadaItemMap.get(tp.getId())));
        }
        return tomadaPrecos;
    }


    /**
     * @param idCotacaoCompra id da cotacao
     */
    public void excluirTomadasPrecoPorIdCotacaoCompra(Sessao sessao, Long idCotacaoCompra) {
        // Deletes every quote of the quotation through the DAO in one operation; it does not
        // delete their items first.
        getDao().excluirListaPorIdCotacaoCompra(sessao, idCotacaoCompra);
    }

    /**
     * @return Dao
     */
    @Override
    public TomadaPrecoDAO getDao() {
        return super.getDao();
    }

    /**
     * Indexes the quotation's quotes by supplier id joined as text with contact id, for example 12
     * and 5 give "125" and 12 with no contact gives "12null". While indexing, it fills each item's
     * requested quantity and decimal places and sets the quote's fill status. A null or empty
     * quote list returns an empty map.
     */
    public HashMap<String, TomadaPreco> carregaMapaTomadaPrecoPorFornecedorEVendedor(final CotacaoCompra cotacaoCompraAtual) {
        final HashMap<String, TomadaPreco> tomadaPrecoHashMap = new HashMap<>();
        if (!Util.listNullOrEmpty(cotacaoCompraAtual.getTomadaPrecos())) {
            for (TomadaPreco objeto : cotacaoCompraAtual.getTomadaPrecos()) {
                tomadaPrecoHashMap.put(objeto.getIdFornecedor() + "" + objeto.getIdEntidadeContato(), objeto);
                int tomadasComValor = 0;
                for (TomadaPrecoItem tomadaPrecoItem : objeto.getTomadaPrecoItens()) {
                    // The requested quantity is the sum of every quotation product line for the
                    // same product. It is written only when the sum is non-zero, so an item whose
                    // product is absent keeps its previous value.
                    BigDecimal qtdSolicitada = cotacaoCompraAtual.getProdutosCotacao().stream()
                            .filter(produtoCotacao ->
                                    produtoCotacao.getIdProduto().equals(tomadaPrecoItem.getIdProduto())
                            ).map(ProdutoCotacao::getQuantidade)
                            .reduce(BigDecimal.ZERO, BigDecimal::add);
                    if (!Util.bigDecimalNullOrZero(qtdSolicitada)) {
                        tomadaPrecoItem.setQuantidadeSolicitada(qtdSolicitada);
                    }
                    if (tomadaPrecoItem.getPreco().compareTo(BigDecimal.ZERO) > 0) {
                        tomadasComValor++;
                    }
                    Map<String, Object> map = ProdutoRN.getInstance().buscarDadosPorID(tomadaPrecoItem.getIdProduto());
                    // A missing unit key yields null, which falls through to the default of 2
                    // quantity decimals; price decimals also default to 2.
                    Long idUnidade = (Long) map.get(XorStringDecoderB.decode(""));
                    int casasPreco = (int) map.getOrDefault(XorStringDecoderB.decode(""), 2);
                    int casasQuantidade = 2;
                    if (!Util.longNullOuZero(idUnidade)) {
                        casasQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(idUnidade);
                    }
                    tomadaPrecoItem.setDecimaisPreco(casasPreco);
                    tomadaPrecoItem.setDecimaisQtd(casasQuantidade);
                }
                // Status comes from priced items against total items. Example: 4 items with 2
                // priced give PARCIALMENTE_PREENCHIDO, 4 of 4 give PREENCHIDO, and none priced or
                // no items give NAO_PREENCHIDO.
                int totalItemTomada = objeto.getTomadaPrecoItens().size();
                if (tomadasComValor > 0) {
                    if (totalItemTomada == tomadasComValor) {
                        objeto.setStatusTomadaPreco(StatusTomadaPreco.PREENCHIDO);
                    } else {
                        objeto.setStatusTomadaPreco(StatusTomadaPreco.PARCIALMENTE_PREENCHIDO);
                    }
                } else {
                    objeto.setStatusTomadaPreco(StatusTomadaPreco.NAO_PREENCHIDO);
                }
            }
        }
        return tomadaPrecoHashMap;
    }

    /**
     * Returns the product ids of the quotation in product order, keeping duplicates. When the
     * quotation has no products loaded, it loads them and, as a side effect, also sets on the
     * quotation the distinct quotes found across those products, deduplicated by quote id. It
     * returns an empty list when nothing is found.
     */
    public List<Long> getIdsProdutosCotacao(Sessao sessao, CotacaoCompra cotacaoCompra) {
        List<Long> produtoIdsCotacao = new ArrayList<>();
        List<ProdutoCotacao> listaprodutosCotacao = cotacaoCompra.getProdutosCotacao();
        if (Util.listNullOrEmpty(listaprodutosCotacao)) {
            listaprodutosCotacao = ProdutoCotacaoRN.getInstance()
                    .buscarListaTratadaPorIdCotacaoCompra(sessao, cotacaoCompra.getId());
            if (!Util.listNullOrEmpty(listaprodutosCotacao)) {
                List<TomadaPreco> tomadaPrecoTratada = new ArrayList<>();
                for (ProdutoCotacao produtoCotacao : listaprodutosCotacao) {
                    for (TomadaPreco tomadaPreco : produtoCotacao.getTomadasPreco()) {
                        boolean existe = tomadaPrecoTratada.stream()
                                .noneMatch(tratada -> tratada.getId().equals(tomadaPreco.getId()));
                        if (existe) {
                            tomadaPrecoTratada.add(tomadaPreco);
                        }
                    }
                }
                cotacaoCompra.setTomadaPrecos(tomadaPrecoTratada);
                cotacaoCompra.setProdutosCotacao(listaprodutosCotacao);
            }
        }

        // A null product list gives an empty result rather than an error.
        if (listaprodutosCotacao != null) {
            listaprodutosCotacao.forEach(produtoCotacao -> produtoIdsCotacao.add(produtoCotacao.getIdProduto()));
        }

        return produtoIdsCotacao;

    }

    public List<TomadaPreco> buscarListaPorIdsCotacao(Long... idsCotacao) {
        return getDao().buscarListaPorIdsCotacao(idsCotacao);
    }

    public List<String> buscarListaUUIDAbertos(List<Long> idsCotacao) {
        return getDao().buscarListaUUIDAbertos(idsCotacao);
    }

    /**
     * @param idCotacaoCompra Tomadas da cotação
     * @return a lista de UUIDs somente das tomadas da cotacao escolhida
     */
    public List<String> buscarListaUUIDTomadaPrecoPorCotacao(Long idCotacaoCompra) {
        return getDao().buscarListaUUIDTomadaPrecoPorCotacao(idCotacaoCompra);
    }

    /**
     * @param uuid               uuid do registro
     * @return objeto encontrado pelo uuid
     */
    public TomadaPreco buscaPorUUID(String uuid, boolean apenasCotacoesAbertas) {
        // apenasCotacoesAbertas is passed to the DAO to restrict the search to quotes of open
        // quotations.
        return getDao().buscaPorUUID(uuid, apenasCotacoesAbertas);
    }

    /**
     * @param entidadeId  id da entidade incluida como fornecedor (caso exista) na tomada de preco gerada
     * @param idProduto produto cujos fornecedores tambem geram tomadas de preco
     * @return lista de tomadas geradas para preenchimento
     */
    public List<TomadaPreco> geraTomadasPrecoPorFornecedoDoProduto(final Sessao sessao, Long idProduto, Long entidadeId) {
        List<TomadaPreco> tomadaPrecoList = new ArrayList<>();

        Entidade entidade = EntidadeRN.getInstance().buscarPorId(entidadeId);
        if (entidade != null) {
            TomadaPreco tomadaPreco = TomadaPrecoRN.getInstance().geraObjeto(entidade.getId(), null, null);
            tomadaPrecoList.add(tomadaPreco);
        }

        List<ProdutoFornecedor> fornecedores = CotacaoCompraRN.getInstance()
                .buscaFornecedoresCotacaoPorProduto(idProduto, sessao.getFilial(), entidade != null ? entidade.getId() : null);
        if (fornecedores != null) {
            fornecedores = fornecedores.stream().filter(fornecedor -> !Util.stringNullOrEmpty(fornecedor.getCodigoFornecedor())).collect(Collectors.toList());
            for (ProdutoFornecedor fornecedor : fornecedores) {
                TomadaPreco tomadaPreco = TomadaPrecoRN.getInstance().geraObjeto(fornecedor.getIdFornecedor(), null, null);
                boolean existe = tomadaPrecoList.stream().noneMatch(tomada -> tomada.getIdFornecedor().equals(tomadaPreco.getIdFornecedor()));
                if (existe) {
                    tomadaPrecoList.add(tomadaPreco);
                }
            }
        }

        return tomadaPrecoList;
    }

    /**
     * @param cotacaoCompraEmail Dados do email para envio
     * @param idCotacaoCompra id da cotacao
     */
    public DataSource[] getDocumentosPdfExcelCotacao(Sessao sessao, CotacaoCompraEmail cotacaoCompraEmail,
                                                     Long idCotacaoCompra) throws UnicoMensagemUsuarioException {
        // Pdf
        byte[] relatorioPdf = getRelatrioEmail(sessao, cotacaoCompraEmail, idCotacaoCompra, 4);
        // Excel
        byte[] relatorioExcel = getRelatrioEmail(sessao, cotacaoCompraEmail, idCotacaoCompra, 1);

        List<DataSource> arquivos = new ArrayList<>();

        // Pdf
        String tipoPdf = XorStringDecoderB.decode("");
        String nomePdf = XorStringDecoderB.decode("") + cotacaoCompraEmail.getCodigoFornecedor().trim()
                .concat(XorStringDecoderB.decode("")).concat(cotacaoCompraEmail.getNomeForncedor().trim())
                + XorStringDecoderB.decode("");

        arquivos.add(new UnicoByteArrayDataSource(relatorioPdf, nomePdf, tipoPdf));

        // Excel
        String tipoExcel = "";
        String nomeExcel = XorStringDecoderB.decode("") + cotacaoCompraEmail.getCodigoFornecedor().trim()
                .concat(XorStringDecoderB.decode("")).concat(cotacaoCompraEmail.getNomeForncedor().trim())
                + XorStringDecoderB.decode("");
        arquivos.add(new UnicoByteArrayDataSource(relatorioExcel, nomeExcel, tipoExcel));

        // The array keeps the list order, so index 0 is the PDF and index 1 the Excel file.
        DataSource[] files = new DataSource[arquivos.size()];

        for (int i = 0; i < arquivos.size(); i++) {
            files[i] = arquivos.get(i);
        }

        return files;
    }

    /**
     * Returns the product's price and quantity decimal places under two fixed keys, each
     * defaulting to 2. Quantity decimals come from the unit of measure only when the product has a
     * non-zero unit id.
     */
    public Map<String, Integer> casasDecimaisProduto(Long idProduto) {
        Map<String, Integer> map = new HashMap<>();
        Map<String, Object> argumentos = ProdutoRN.getInstance().buscarDadosPorID(idProduto);
        Long idUnidade = (Long) argumentos.getOrDefault(XorStringDecoderB.decode(""), null);
        int casasPreco = (int) argumentos.getOrDefault(XorStringDecoderB.decode(""), 2);
        int casasQuantidade = 2;
        if (!Util.longNullOuZero(idUnidade)) {
            casasQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(idUnidade);
        }
        map.put(XorStringDecoderB.decode(""), casasPreco);
        map.put(XorStringDecoderB.decode(""), casasQuantidade);
        return map;
    }

    /**
     * Recalculates each item's derived prices and margin colour, reading branch properties and
     * product data item by item. IPI is price × IPI% / 100, rounded HALF_EVEN to the product's
     * decimals and negated for an industrial branch. ICMS is price × ICMS% / 100 at 2 decimals,
     * and ST is taken as stored. Example: price 100.00, IPI 10%, ICMS 18%, ST 5.00, all flags on,
     * not industrial: net 97.00, order price 115.00. With an industrial branch these become 77.00
     * and 95.00.
     */
    public void calculaPrecos(Sessao sessao, Filial filial, TomadaPreco tomadaPreco) {
        for (TomadaPrecoItem tomadaPrecoItem : tomadaPreco.getTomadaPrecoItens()) {
            Map<String, Integer> mapCasas = casasDecimaisProduto(tomadaPrecoItem.getIdProduto());
            BigDecimal ipi = BigDecimal.ZERO;
            BigDecimal icms = BigDecimal.ZERO;
            BigDecimal icmsSt = BigDecimal.ZERO;
            boolean considerarIcms = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 956);
            boolean considerarIcmsST = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 957);
            boolean considerarIPI = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 958);
            // The margin limit is rounded to 2 decimals so it compares on the same scale as the
            // margin getColor computes.
            BigDecimal limiteMaxMargem = PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 959).setScale(2, RoundingMode.HALF_EVEN);

            if (considerarIPI) {
                IndicadorAtividade indicadorAtividadeSpedFiscal = filial.getIndicadorAtividadeSpedFiscal();
                ipi = tomadaPrecoItem.getPreco().multiply(tomadaPrecoItem.getPercentualIPI()).divide(Util.CEM, (int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN);
                if (IndicadorAtividade.INDUSTRIAL.equals(indicadorAtividadeSpedFiscal)) {
                    ipi = ipi.negate();
                }
            }
            if (considerarIcms) {
                icms = tomadaPrecoItem.getPreco().multiply(tomadaPrecoItem.getPercentualICMS()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
            }
            if (considerarIcmsST) {
                icmsSt = tomadaPrecoItem.getValorICMSST();
            }

            // Taxes above are computed from the price before this rounding, so a price with more
            // decimals than allowed yields taxes based on the unrounded value.
            tomadaPrecoItem.setPreco(tomadaPrecoItem.getPreco().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setQuantidadeSolicitada(tomadaPrecoItem.getQuantidadeSolicitada().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setQuantidadeFornecedor(tomadaPrecoItem.getQuantidadeFornecedor().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setValorICMSST(tomadaPrecoItem.getValorICMSST().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            // The net price subtracts ICMS, while the purchase-order price below does not. Both
            // must be set before getColor, which reads the net price.
            tomadaPrecoItem.setPrecoLiquido(tomadaPrecoItem.getPreco().add(ipi).add(icmsSt).subtract(icms).setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setPrecoPedidoCompra(tomadaPrecoItem.getPreco().add(ipi).add(icmsSt).setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            // The sale price is looked up for the session's branch, not the filial argument used
            // for the tax flags.
            ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(sessao.getFilial(), tomadaPrecoItem.getIdProduto(), null);
            ProdutoPreco preco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
            tomadaPrecoItem.setPrecoVenda(preco.getPreco());
            tomadaPrecoItem.setCorStatusFlutuacao(getColor(limiteMaxMargem, tomadaPrecoItem));
        }
    }

    /**
     * Applies the same formulas as calculaPrecos, but the caller supplies the flags, margin limit,
     * decimals per product and sale prices. No property, product or price lookup is made per item.
     * A product missing from mapCasasProduto uses 2 decimals everywhere, and one missing from
     * precoVendaMap gets a sale price of zero.
     */
    public void calculaPrecosEmMassa(Filial filial, TomadaPreco tomadaPreco, boolean considerarIcms, boolean considerarIcmsST, boolean considerarIPI, BigDecimal limiteMaxMargem, Map<Long, Map<String, Integer>> mapCasasProduto, Map<Long, BigDecimal> precoVendaMap) {
        for (TomadaPrecoItem tomadaPrecoItem : tomadaPreco.getTomadaPrecoItens()) {
            Map<String, Integer> mapCasas = mapCasasProduto.getOrDefault(tomadaPrecoItem.getIdProduto(), new HashMap<>());
            BigDecimal ipi = BigDecimal.ZERO;
            BigDecimal icms = BigDecimal.ZERO;
            BigDecimal icmsSt = BigDecimal.ZERO;

            if (considerarIPI) {
                IndicadorAtividade indicadorAtividadeSpedFiscal = filial.getIndicadorAtividadeSpedFiscal();
                ipi = tomadaPrecoItem.getPreco().multiply(tomadaPrecoItem.getPercentualIPI()).divide(Util.CEM, (int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN);
                if (IndicadorAtividade.INDUSTRIAL.equals(indicadorAtividadeSpedFiscal)) {
                    ipi = ipi.negate();
                }
            }
            if (considerarIcms) {
                icms = tomadaPrecoItem.getPreco().multiply(tomadaPrecoItem.getPercentualICMS()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
            }
            if (considerarIcmsST) {
                icmsSt = tomadaPrecoItem.getValorICMSST();
            }

            tomadaPrecoItem.setPreco(tomadaPrecoItem.getPreco().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setQuantidadeSolicitada(tomadaPrecoItem.getQuantidadeSolicitada().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setQuantidadeFornecedor(tomadaPrecoItem.getQuantidadeFornecedor().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setValorICMSST(tomadaPrecoItem.getValorICMSST().setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setPrecoLiquido(tomadaPrecoItem.getPreco().add(ipi).add(icmsSt).subtract(icms).setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setPrecoPedidoCompra(tomadaPrecoItem.getPreco().add(ipi).add(icmsSt).setScale((int) mapCasas.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
            tomadaPrecoItem.setPrecoVenda(precoVendaMap.getOrDefault(tomadaPrecoItem.getIdProduto(), BigDecimal.ZERO));
            tomadaPrecoItem.setCorStatusFlutuacao(getColor(limiteMaxMargem, tomadaPrecoItem));
        }
    }

    /**
     * The margin is (net − cost) / cost × 100 at 2 decimals, and stays 0 when the cost is not
     * positive. Checks run in order: zero price is WHITE, zero margin GREEN, margin above the
     * limit RED, negative margin YELLOW, otherwise GREEN. Example: cost 80, net 97 gives 21.25, so
     * RED with limit 20 and GREEN with limit 30; net 72 gives −10.00, so YELLOW.
     */
    private static UnicoPaletaCor getColor(BigDecimal limiteMaxMargem, TomadaPrecoItem tomadaPrecoItem) {
        BigDecimal margem = BigDecimal.ZERO;
        if (tomadaPrecoItem.getCustoAquisicao().compareTo(BigDecimal.ZERO) > 0) {
            margem = tomadaPrecoItem.getPrecoLiquido().subtract(tomadaPrecoItem.getCustoAquisicao())
                    .divide(tomadaPrecoItem.getCustoAquisicao(), 10, RoundingMode.HALF_EVEN)
                    .multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
        }

        UnicoPaletaCor cor;
        if (tomadaPrecoItem.getPreco().compareTo(BigDecimal.ZERO) == 0) {
            cor = UnicoPaletaCor.WHITE;
        } else if (margem.compareTo(BigDecimal.ZERO) == 0) {
            cor = UnicoPaletaCor.GREEN;
        } else if (margem.compareTo(limiteMaxMargem) > 0) {
            cor = UnicoPaletaCor.RED;
        } else if (margem.compareTo(BigDecimal.ZERO) < 0) {
            cor = UnicoPaletaCor.YELLOW;
        } else {
            cor = UnicoPaletaCor.GREEN;
        }
        return cor;
    }

    /**
     * Builds one report for the supplier and supplier contact in the requested format. The boolean
     * passed along is whether a string property of the session branch equals a fixed value, and a
     * null property would fail on equals.
     */
    private byte[] getRelatrioEmail(Sessao sessao, CotacaoCompraEmail cotacaoCompraEmail, Long idCotacaoCompra, int formato)
            throws UnicoMensagemUsuarioException {
        CotacaoCompraRelatorioEmail relatorioEmail = new CotacaoCompraRelatorioEmail();
        return relatorioEmail.getRelatorioEmail(sessao, idCotacaoCompra,
                cotacaoCompraEmail.getFornecedor(), cotacaoCompraEmail.getVendedorDoFornecedor(),
                PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(),
                        493).equals(XorStringDecoderB.decode("")), formato);
    }

    /**
     * Groups approved items by supplier id. The first approval of a supplier clones its quote,
     * clears the clone's item list and stores it; each approval then becomes a new item on that
     * supplier's clone. The quote is fetched for every approval but used only for the first of
     * each supplier.
     */
    public Map<Long, TomadaPreco> buscaTomadasPrecoAprovadas(List<CotacaoCompraAprovacao> cotacaoCompraAprovacoes) {
        Map<Long, TomadaPreco> mapaFornecedorTomadas = new HashMap<>();
        for (CotacaoCompraAprovacao cotacaoCompraAprovacao : cotacaoCompraAprovacoes) {
            final TomadaPrecoItem tomadaPrecoItem = new TomadaPrecoItem(cotacaoCompraAprovacao);
            TomadaPreco tomadaPreco = TomadaPrecoRN.getInstance().buscarPorId(cotacaoCompraAprovacao.getIdTomadaPreco());
            TomadaPreco fornTom = mapaFornecedorTomadas.get(cotacaoCompraAprovacao.getIdFornecedor());
            if (fornTom == null) {
                fornTom = (TomadaPreco) tomadaPreco.clonar();
                fornTom.getTomadaPrecoItens().clear();
                // The entry is stored under the clone's supplier id, while lookups on later
                // iterations use the approval's supplier id.
                mapaFornecedorTomadas.put(fornTom.getIdFornecedor(), fornTom);
            }
            fornTom.getTomadaPrecoItens().add(tomadaPrecoItem);
        }
        return mapaFornecedorTomadas;
    }

    /**
     * Returns an empty list when the map is null or empty, or when the tax feature is inactive.
     * Otherwise the items of all quotes are flattened into one list and checked by PedidoCompraRN
     * against the session branch and its state.
     */
    public List<ItemCriticaPedidoCompra> verificaCriticasPedidoCompra(Sessao sessao, Map<Long, TomadaPreco> fornTom) {
        List<ItemCriticaPedidoCompra> itemCriticaPedidoCompraList = new ArrayList<>();
        if (!Util.mapNullOrEmpty(fornTom)) {
            List<TomadaPrecoItem> tomadaPrecoItems = fornTom.values().stream()
                    .flatMap(tomada -> tomada.getTomadaPrecoItens().stream())
                    .collect(Collectors.toList());

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)) {
                itemCriticaPedidoCompraList = PedidoCompraRN.getInstance().getCriticaItensPedidoCompra(tomadaPrecoItems, sessao.getFilial().getEstado(), sessao.getFilial());
            }
        }

        return itemCriticaPedidoCompraList;
    }

    /**
     * Delegates the count of quotes for the given quotation id to the DAO.
     */
    public Integer buscaQuantidadeTomadaPrecoPorCotacao(Long id) {
        return getDao().buscaQuantidadeTomadaPrecoPorCotacao(id);
    }

}
