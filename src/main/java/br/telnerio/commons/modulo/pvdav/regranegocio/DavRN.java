/*
 * Business rules for DAV documents (quotes, orders, pre-sales, service orders) layered on
 * DavCommonRN, with DavDAO as the store that nearly every lookup delegates to. The rest builds
 * print data (report parameters, item rows, fixed-width ECF lines), derives new documents from old
 * ones, merges several into one, undoes merges and generated links, and updates a document after
 * the PDV takes it. A second group builds grids and prompts and lists trace links, and a third
 * creates production orders and records. Status changes are saved through alterar and gravar, so
 * the stock and audit handling of the base class applies to each.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoLoteVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.domain.pojo.vendas.TotalVenda;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.LogItemCommonRN;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorRegistroProducao;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNomePautaUtilizadaVenda;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.AgruparProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.dao.ColunaCustomizavelValorProdutos;
import br.telnerio.commons.modulo.pvdav.dao.DavDAO;
import br.telnerio.commons.modulo.r2d2rest.pojo.RelatorioVendaREST;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;

/**
 * Business-rule object for DAV documents, obtained through getInstance from the rule pool. It
 * keeps no mutable state of its own: every method reloads what it needs through the DAO or other
 * rule singletons.
 */
public class DavRN extends DavCommonRN {

    /**
     * Width in characters of each line built for the ECF report; the header lines are centred to
     * it and every item line is wrapped and padded against it.
     */
    private final int tamanhoColunasEcf = 48;

    /**
     * Binds the base class to a DavDAO; getDao casts back to that type, so the two must stay in
     * step.
     */
    public DavRN() {
        super(new DavDAO());
    }

    /**
     * Verifica se existe uma dav com o codigo informado para o tipo de documento.
     */
    public boolean existeCodigoDav(TipoDocumentoDAV tipodocumento, Long codigo) {
        // Delegates to the DAO, which answers whether the code is already used within that
        // document type, so the same number may exist under another type.
        return getDao().existeCodigoDav(tipodocumento, codigo);
    }

    public Dav buscarPorCodigoLong(Long codigo) {
        return getDao().buscarPorCodigoLong(codigo);
    }

    public Dav buscarPorPedidoCliente(String pedidoCliente) {
        return getDao().buscarPorPedidoCliente(pedidoCliente);
    }

    /**
     * Picks the print output from a branch property: key 202 for PEDIDO and key 146 for every
     * other type. An id that EnumUtils cannot map gives null, and the method then falls back to
     * NAO_FISCAL, so callers never get null.
     */
    public DavSaidaImpressao getSaidaImpressao(Sessao sessao, TipoDocumentoDAV tipodocumento) {
        Integer id;
        if (tipodocumento.equals(TipoDocumentoDAV.PEDIDO)) {
            id = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 202);
        } else {
            id = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 146);
        }

        DavSaidaImpressao tipo = EnumUtils.getPorId(DavSaidaImpressao.class, id);
        if (tipo == null) {
            tipo = DavSaidaImpressao.NAO_FISCAL;
        }
        return tipo;
    }

    /** Troca o status do documento (sem documento mesclado). */
    public void alterarStatusDav(Sessao sessao, Long idDav, StatusDAV status) throws UnicoMensagemUsuarioException {
        // Shortcut for a plain status change with no merge destination, so stock validation is not
        // bypassed.
        alterarStatusDav(sessao, idDav, status, null);
    }

    /**
     * Loads the document, changes its status and saves it with alterar; an id that finds nothing
     * is ignored silently. When idDavMesclada is given, the document also points at the merge
     * destination and skips stock validation. This is how mesclarDocumentos marks each source as
     * MESCLADO.
     */
    public void alterarStatusDav(Sessao sessao, Long idDav, StatusDAV status, Long idDavMesclada) throws UnicoMensagemUsuarioException {
        Dav dav = buscarPorId(idDav);
        if (dav != null) {
            // The clone is taken before any change so the audit entry below can compare the old
            // and new state.
            Dav davAntigo = (Dav) dav.clonar();
            dav.setStatus(status);
            if (idDavMesclada != null) {
                dav.setIgnoraValidacaoEstoque(true);
                dav.setIdDavMesclada(idDavMesclada);
            }

            alterar(dav, sessao);
            // The audit is written only when record auditing is enabled, unlike
            // atualizaDadosDavBaixaPdv, which always writes it.
            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                GravarAuditoriaUsuario.getInstance().gravar(sessao, XorStringDecoderB.decode(""), 1, davAntigo, dav);
            }
        }
    }

    /**
     * Builds the header parameter map for the printed document from the document, its payment
     * condition, representative, branch, client and carrier. Each lookup that returns null just
     * leaves its keys out of the map.
     */
    public HashMap<String, Object> getParametrosImpressaoDav(Sessao sessao, Dav dav, String logo) {
        StringBuilder sbObs = new StringBuilder();
        // The observation text is followed by the chain of referenced documents from
        // getDavsReferenciados whenever the document came from another one (idDavOriginal neither
        // null nor 0).
        if (!dav.getObservacao().isEmpty()) {
            if (sbObs.length() > 0) {
                sbObs.append(Util.newLine());
            }
            sbObs.append(dav.getObservacao());
        }
        if (dav.getIdDavOriginal() != null && !dav.getIdDavOriginal().equals(0L)) {
            if (sbObs.length() > 0) {
                sbObs.append(Util.newLine());
            }
            sbObs.append(XorStringDecoderB.decode("")).append(getDavsReferenciados(dav.getId()));
        }
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), dav.getId());
        parametros.put(XorStringDecoderB.decode(""), getCodigoDavFormatado(dav.getCodigo()));
        // A COO of 0 or less is passed as null, so the report shows no cupom number for documents
        // never printed on an ECF.
        parametros.put(XorStringDecoderB.decode(""), dav.getCoo() > 0 ? Util.zeroEsquerda(dav.getCoo(), 6) : null);
        parametros.put(XorStringDecoderB.decode(""), sbObs.toString());
        // The gross value is rebuilt by adding the discount back to valorBruto. For example,
        // valorBruto 90.00 with desconto 10.00 prints 100.00 before the separate discount lines.
        parametros.put(XorStringDecoderB.decode(""), dav.getValorBruto().add(dav.getDesconto()));
        parametros.put(XorStringDecoderB.decode(""), dav.getDesconto());
        parametros.put(XorStringDecoderB.decode(""), dav.getDescontoSubTotal());
        parametros.put(XorStringDecoderB.decode(""), dav.getValor());
        parametros.put(XorStringDecoderB.decode(""), logo);
        parametros.put(XorStringDecoderB.decode(""), sessao.getFilial().getEmail());
        parametros.put("", Util.formataDataHora(dav.getData(), ""));
        parametros.put(XorStringDecoderB.decode(""), Util.formataDataHora(dav.getValidade(), ""));
        parametros.put(XorStringDecoderB.decode(""), dav.getTipodocumento().getDescricao().toUpperCase());

        parametros.put(XorStringDecoderB.decode(""), PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 318));

        CondicaoPagamento f = CondicaoPagamentoRN.getInstance().buscarPorId(dav.getIdcondicaopagamento());
        if (f != null) {
            parametros.put(XorStringDecoderB.decode(""), f.getDescricao());
        }
        Entidade representante = EntidadeRN.getInstance().buscarPorId(dav.getIdRepresentante());
        if (representante != null) {
            parametros.put(XorStringDecoderB.decode(""), representante.getNome());
        }
        Filial filial = FilialRN.getInstance().buscarPorId(dav.getIdFilial());
        if (filial != null) {
            parametros.put(XorStringDecoderB.decode(""), filial.getNome());
            parametros.put(XorStringDecoderB.decode(""), filial.getCnpj());
            parametros.put(XorStringDecoderB.decode(""), filial.getEndereco());
            parametros.put(XorStringDecoderB.decode(""), filial.getNumero());
            parametros.put(XorStringDecoderB.decode(""), filial.getComplemento());
            parametros.put(XorStringDecoderB.decode(""), filial.getBairro());
            parametros.put(XorStringDecoderB.decode(""), filial.getCep());
            parametros.put(XorStringDecoderB.decode(""), filial.getTelefone());
            Cidade cidade = CidadeRN.getInstance().buscarPorId(filial.getIdCidade());
            if (cidade != null) {
                parametros.put(XorStringDecoderB.decode(""), cidade.getNome());
            }
            Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
            if (estado != null) {
                parametros.put(XorStringDecoderB.decode(""), estado.getCodigo());
            }
        }
        // The delivery address is used only when it is filled and the document is neither
        // ORCAMENTO nor DAV_OS. Otherwise the client's own address is printed, and the city and
        // state lookups below follow the same choice.
        boolean utilizarEnderecoEntrega = !Util.stringNullOrEmpty(dav.getEnderecoEntrega())
                && !dav.getTipodocumento().in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.DAV_OS);

        Entidade cliente = EntidadeRN.getInstance().buscarPorId(dav.getIdCliente());
        if (cliente != null) {
            parametros.put(XorStringDecoderB.decode(""), cliente.getNome());
            parametros.put(XorStringDecoderB.decode(""), cliente.getCnpjCpf());
            parametros.put(XorStringDecoderB.decode(""), cliente.getEmail());
            if (utilizarEnderecoEntrega) {
                parametros.put(XorStringDecoderB.decode(""), dav.getEnderecoEntrega());
                parametros.put(XorStringDecoderB.decode(""), dav.getNumeroEnderecoEntrega());
                parametros.put(XorStringDecoderB.decode(""), dav.getComplementoEntrega());
                parametros.put(XorStringDecoderB.decode(""), dav.getBairroEntrega());
                parametros.put(XorStringDecoderB.decode(""), dav.getCepentrega());
                // Delivery phone and mobile fall back to the client's registered ones when the
                // document leaves them empty.
                parametros.put(XorStringDecoderB.decode(""), !Util.stringNullOrEmpty(dav.getTelefoneEntrega()) ? dav.getTelefoneEntrega() : cliente.getTelefone());
                parametros.put(XorStringDecoderB.decode(""), !Util.stringNullOrEmpty(dav.getCelularEntrega()) ? dav.getCelularEntrega() : cliente.getCelular());
            } else {
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getEndereco());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getNumero());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getComplemento());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getBairro());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getCep());
                parametros.put(XorStringDecoderB.decode(""), cliente.getTelefone());
                parametros.put(XorStringDecoderB.decode(""), cliente.getCelular());
            }
            Cidade cidade = CidadeRN.getInstance().buscarPorId(utilizarEnderecoEntrega ? dav.getIdCidadeEntrega() : cliente.getEndereco().getIdCidade());
            if (cidade != null) {
                parametros.put(XorStringDecoderB.decode(""), cidade.getNome());
            }
            Estado estado = EstadoRN.getInstance().buscarPorId(utilizarEnderecoEntrega ? dav.getIdEstadoEntrega() : cliente.getEndereco().getIdEstado());
            if (estado != null) {
                parametros.put(XorStringDecoderB.decode(""), estado.getCodigo());
            }
        }
        // The freight line has three cases. When both freight and other expenses are nonzero,
        // their sum is printed with one label; for example 15.00 + 5.00 gives 20.00. Only other
        // expenses gives that value with a second label. Otherwise the freight value is printed,
        // even when it is zero or null, with a third label.
        if (!Util.bigDecimalNullOrZero(dav.getValorFrete()) && !Util.bigDecimalNullOrZero(dav.getOutrasDespesas())) {
            parametros.put(XorStringDecoderB.decode(""), dav.getValorFrete().add(dav.getOutrasDespesas()));
            parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (!Util.bigDecimalNullOrZero(dav.getOutrasDespesas())) {
            parametros.put(XorStringDecoderB.decode(""), dav.getOutrasDespesas());
            parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            parametros.put(XorStringDecoderB.decode(""), dav.getValorFrete());
            parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Carrier data is added only when a carrier id is set. A legal-entity carrier with a
        // company name shows that name; any other carrier shows its plain name. The freight type
        // description goes in even when the carrier record itself is not found.
        if (!Util.longNullOuZero(dav.getIdTransportadora())) {
            Entidade transportadora = EntidadeRN.getInstance().buscarPorId(dav.getIdTransportadora());
            if (transportadora != null) {
                parametros.put(XorStringDecoderB.decode(""), TipoPessoa.JURIDICA.equals(transportadora.getTipoPessoa()) && !Util.stringNullOrEmpty(transportadora.getRazaoSocial()) ? transportadora.getRazaoSocial() : transportadora.getNome());
            }
            parametros.put(XorStringDecoderB.decode(""), dav.getTipoFrete().getDescricaoDav());
        }
        return parametros;
    }

    /**
     * Builds one map per item for the report detail band, in the order the item lookup returns
     * them. Branch property 387 decides how kits appear. When it is off, KIT_PAI rows are left
     * out. When it is on, both the parent and its components are printed, and components get a
     * code and name prefix and a zero subtotal, so the kit value is not counted twice.
     */
    public List<Map<String, ?>> getItensDavParaImpressao(Sessao sessao, Dav dav) {

        List<DavItem> listaItens = DavItemRN.getInstance().buscarListaPorIdDav(dav.getId());
        List<Map<String, ?>> dados = new ArrayList<>(listaItens.size());
        boolean imprimirKit = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 387);
        for (DavItem item : listaItens) {
            if (!imprimirKit && TipoKit.KIT_PAI.getId().equals(item.getTipoKit())) {
                continue;
            }
            Map<String, Object> parametros = new HashMap<>();
            // The map is added to the result before it is filled, so any item that is not skipped
            // yields a row, even an empty one when the product is not in the cache.
            dados.add(parametros);
            Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
            if (produto != null) {
                BigDecimal desconto = item.getDesconto();
                BigDecimal acrescimo = item.getAcrescimo();

                parametros.put(XorStringDecoderB.decode(""), item.getContador());
                String codigo = produto.getCodigo();
                if (imprimirKit && TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
                    codigo = XorStringDecoderB.decode("") + codigo;
                }
                parametros.put(XorStringDecoderB.decode(""), codigo);

                String numerosSerie = "";
                // Serial numbers are joined into one string, with a leading label before the first
                // and a separator between the next ones. A trailing space is added only when at
                // least one exists.
                for (DavItemSerie davItemSerie : item.getItensNumeroSerie()) {
                    if (numerosSerie.isEmpty()) {
                        numerosSerie = XorStringDecoderB.decode("") + davItemSerie.getNumeroSerie();
                    } else {
                        numerosSerie = numerosSerie + XorStringDecoderB.decode("") + davItemSerie.getNumeroSerie();
                    }
                }
                numerosSerie += numerosSerie.isEmpty() ? "" : " ";

                // Lot data, formatted according to the display mode in branch property 1010, is
                // appended after the serial numbers. A line break goes in before the additional
                // information only when something precedes it.
                String codigoLote = DavItemLoteCommonRN.getInstance().buscarDadosParaImpressao(item.getId(), (TipoExibicaoLoteVendas) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1010));
                if (!Util.stringNullOrEmpty(codigoLote)) {
                    numerosSerie = Util.stringNullOrEmpty(numerosSerie) ? codigoLote : numerosSerie + " " + codigoLote;
                }

                if (!Util.stringNullOrEmpty(item.getInformacaoAdicional()) && !numerosSerie.isEmpty()) {
                    numerosSerie += Util.lineSeparator;
                }

                numerosSerie += item.getInformacaoAdicional();
                // With branch property 318 on and a piece count above zero, each positive
                // dimension (length, width, height, in that order) is appended with its own label.
                // Zero dimensions are skipped.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 318)) {
                    BigDecimal qntPeca = item.getQuantidadepeca();
                    if (qntPeca.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal largura = item.getLargura();
                        BigDecimal altura = item.getAltura();
                        BigDecimal comprimento = item.getComprimento();
                        if (comprimento.compareTo(BigDecimal.ZERO) > 0) {
                            numerosSerie += XorStringDecoderB.decode("") + comprimento;
                        }
                        if (largura.compareTo(BigDecimal.ZERO) > 0) {
                            numerosSerie += XorStringDecoderB.decode("") + largura;
                        }
                        if (altura.compareTo(BigDecimal.ZERO) > 0) {
                            numerosSerie += XorStringDecoderB.decode("") + altura;
                        }
                    }
                }
                parametros.put(XorStringDecoderB.decode(""), numerosSerie);
                parametros.put(XorStringDecoderB.decode(""), item.isCancelado() ? 1 : 0);
                // The printed quantity is the piece count when it is nonzero, otherwise the plain
                // quantity. The raw quantity also goes under a separate key.
                parametros.put(XorStringDecoderB.decode(""), !Util.bigDecimalNullOrZero(item.getQuantidadepeca()) ? item.getQuantidadepeca() : item.getQuantidade());
                parametros.put("", item.getQuantidade());
                parametros.put(XorStringDecoderB.decode(""), desconto);
                parametros.put(XorStringDecoderB.decode(""), acrescimo);
                parametros.put(XorStringDecoderB.decode(""), item.getPreco());
                parametros.put(XorStringDecoderB.decode(""), item.getBrinde());
                parametros.put(XorStringDecoderB.decode(""), item.getIdPromocao());
                // The printed subtotal adds the item's share of the subtotal discount back to its
                // total. For example, total 45.00 with descontoSubTotal 5.00 prints 50.00, and the
                // subtotal discount appears once in the header instead.
                BigDecimal subtotalImpresso = item.getTotal().add(item.getDescontoSubTotal());
                if (imprimirKit && TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
                    subtotalImpresso = BigDecimal.ZERO;
                }
                parametros.put(XorStringDecoderB.decode(""), subtotalImpresso);

                StringBuilder nomeCompleto = new StringBuilder();
                if (imprimirKit && TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
                    nomeCompleto.append(XorStringDecoderB.decode(""));
                }
                nomeCompleto.append(produto.getNome());
                // Only PEDIDO and PEDIDO_FATURAMENTO mark gift items (brinde == 1) and items with
                // a promotion in the printed name.
                if (dav.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO) || dav.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
                    if (item.getBrinde() == 1) {
                        nomeCompleto.append(XorStringDecoderB.decode(""));
                    }
                    if (!Util.longNullOuZero(item.getIdPromocao())) {
                        nomeCompleto.append(XorStringDecoderB.decode(""));
                    }
                }

                // The item's variation string is turned into a map of order to value. For each
                // entry whose variation record is found, a new line with its description and
                // chosen value is appended under the product name.
                if (!Util.stringNullOrEmpty(item.getVariacoes())) {
                    Map<Integer, Integer> variacoes = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
                    for (Map.Entry<Integer, Integer> e : variacoes.entrySet()) {
                        Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(item.getIdproduto(), TipoVariacao.TIPO_VARIACAO.getId(), e.getKey(), null, true);
                        if (variacao != null) {
                            if (nomeCompleto.length() > 0) {
                                nomeCompleto.append(Util.lineSeparator);
                            }
                            nomeCompleto.append(variacao.getDescricao()).append(XorStringDecoderB.decode("")).append(variacoes.get(e.getKey()));
                        }
                    }
                }
                parametros.put(XorStringDecoderB.decode(""), nomeCompleto.toString());

                Unidademedida unidade = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
                if (unidade != null) {
                    String nomeUnidade = unidade.getCodigo();
                    // When the conversion factor is above 1, the unit code is followed by the
                    // factor, scaled to the unit's decimal places with rounding mode 6
                    // (ROUND_HALF_EVEN). For example, a box unit with 0 decimals and factor 12
                    // prints the code followed by 12 between the two labels.
                    if (item.getFatorConversao().compareTo(BigDecimal.ONE) > 0) {
                        BigDecimal quantidadeNaUnidade = item.getFatorConversao().setScale(unidade.getCasasdecimais().intValue(), 6);
                        nomeUnidade += XorStringDecoderB.decode("") + quantidadeNaUnidade + XorStringDecoderB.decode("");
                    }
                    parametros.put(XorStringDecoderB.decode(""), nomeUnidade);
                }
            }
        }
        return dados;
    }

    /**
     * Loads the items of the document and delegates to the overload that takes a prepared item
     * list.
     */
    public List<String> getRelatorioImpressaoDavEmECF(Sessao sessao, Dav dav)
            throws UnicoMensagemUsuarioException {
        List<DavItem> itensDav = DavItemRN.getInstance().buscarListaPorIdDav(dav.getId());
        return getRelatorioImpressaoDavEmECF(sessao, dav, itensDav);
    }

    /**
     * Produces the DAV as a list of text lines for an ECF report: header, client and document
     * data, one block per item with its discount, surcharge and cancellation lines, then totals.
     * Under PAF-ECF rules, a document with cooGer above 0 and a print date other than today is
     * refused with a message carrying that date.
     */
    public List<String> getRelatorioImpressaoDavEmECF(Sessao sessao, Dav dav, List<DavItem> itensDav)
            throws UnicoMensagemUsuarioException {
        LocalDate dataUltimoCupom = null;
        if (dav.getDataHoraImpressao() != null) {
            dataUltimoCupom = dav.getDataHoraImpressao().toLocalDate();
        }

        if (FilialRN.getInstance().aplicaRegrasDoPafEcf(sessao) && dav.getCooGer() > 0 && dataUltimoCupom != null) {

            if (dataUltimoCupom.compareTo(DataHoraFactory.getData()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataDataHora(dataUltimoCupom, ""));
            }
        }
        String nomeCliente = "";
        String nomeCondicao = "";

        Filial filial = FilialRN.getInstance().buscarPorId(dav.getIdFilial());
        CondicaoPagamento condicao = CondicaoPagamentoRN.getInstance().buscarPorId(dav.getIdcondicaopagamento());
        Entidade cliente = EntidadeRN.getInstance().buscarPorId(dav.getIdCliente());
        if (cliente != null) {
            // Client name and payment condition are cut to 34 characters with Util.left so they
            // fit beside their labels on a line.
            nomeCliente = Util.left(cliente.getNome(), 34);
        }
        if (condicao != null) {
            nomeCondicao = Util.left(condicao.getDescricao(), 34);
        }

        List<String> linhas = new ArrayList<>();

        linhas.add(XorStringDecoderB.decode(""));
        if (dav.getTipodocumento().equals(TipoDocumentoDAV.ORCAMENTO)) {
            linhas.add(XorStringDecoderB.decode(""));
        } else if (dav.getTipodocumento().equals(TipoDocumentoDAV.DAV_OS)) {
            linhas.add(XorStringDecoderB.decode(""));
        } else if (dav.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
            linhas.add(XorStringDecoderB.decode(""));
        } else {
            linhas.add(XorStringDecoderB.decode(""));
        }
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));
        // The company name and CNPJ are centred to the 48-column width with Util.padc.
        linhas.add(Util.padc(filial.getRazaoSocialCompleta(), tamanhoColunasEcf));
        linhas.add(Util.padc(XorStringDecoderB.decode("") + filial.getCnpj(), tamanhoColunasEcf));
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode("") + nomeCliente);
        linhas.add(XorStringDecoderB.decode("") + (cliente != null ? cliente.getCnpjCpf() : ""));
        linhas.add(XorStringDecoderB.decode("") + getCodigoDavFormatado(dav.getCodigo()));
        linhas.add(XorStringDecoderB.decode("") + (dav.getCoo() > 0 ? Util.zeroEsquerda(dav.getCoo(), 6) : ""));
        // Vehicle or equipment fields are printed only for DAV_OS, and each only when filled (the
        // year only when nonzero).
        if (dav.getTipodocumento().equals(TipoDocumentoDAV.DAV_OS)) {
            if (!Util.stringNullOrEmpty(dav.getNumeroSerie())) {
                linhas.add(XorStringDecoderB.decode("") + dav.getNumeroSerie());
            }
            if (!Util.stringNullOrEmpty(dav.getMarca())) {
                linhas.add(XorStringDecoderB.decode("") + dav.getMarca());
            }
            if (!Util.stringNullOrEmpty(dav.getModelo())) {
                linhas.add(XorStringDecoderB.decode("") + dav.getModelo());
            }
            if (!Util.intNullOuZero(dav.getAnoFabricacao())) {
                linhas.add(XorStringDecoderB.decode("") + dav.getAnoFabricacao());
            }
            if (!Util.stringNullOrEmpty(dav.getPlaca())) {
                linhas.add(XorStringDecoderB.decode("") + dav.getPlaca());
            }
            if (!Util.stringNullOrEmpty(dav.getRenavam())) {
                linhas.add(XorStringDecoderB.decode("") + dav.getRenavam());
            }
        }
        if (dav.getIdDavOriginal() != null && !dav.getIdDavOriginal().equals(0L)) {
            linhas.add(XorStringDecoderB.decode("") + getDavsReferenciados(dav.getId()));
        }
        linhas.add(XorStringDecoderB.decode("") + nomeCondicao);
        if (!Util.stringNullOrEmpty(dav.getObservacao())) {
            linhas.add(XorStringDecoderB.decode(""));
            linhas.add(XorStringDecoderB.decode(""));
            linhas.add(dav.getObservacao());
        }
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));
        int sequencial = 0;
        // Local maps cache products and units by id through buscarComCache, so a product repeated
        // in several items is looked up once per report.
        Map<Long, Produto> mapProdutos = new HashMap<>();
        Map<Long, Unidademedida> mapUnidades = new HashMap<>();
        for (DavItem itemDav : itensDav) {
            ++sequencial;
            // Items are numbered by position in the list, not by their stored contador. The third
            // item becomes 003.
            String numeroItem = Util.zeroEsquerda(String.valueOf(sequencial), 3);
            Produto produto = ProdutoRN.getInstance().buscarComCache(mapProdutos, itemDav.getIdproduto());
            Unidademedida unidade = UnidademedidaRN.getInstance().buscarComCache(mapUnidades, itemDav.getIdUnidadeMedida());
            // The item line shows the original price and quantity × original price rounded to 2
            // places with ROUND_HALF_EVEN. For example, 3 × 10.00 gives 30.00. The gap to the sale
            // price is then shown as a separate discount or surcharge line.
            BigDecimal totalOriginal = itemDav.getQuantidade().multiply(itemDav.getPrecoOriginal()).setScale(2, 6);
            StringBuilder bufferItem = new StringBuilder();

            StringBuilder descricaoItem = new StringBuilder();
            descricaoItem.append(numeroItem).append(" ").append(produto.getCodigo()).append(" ").append(produto.getNome());

            StringBuilder identificacaoItem = new StringBuilder();
            identificacaoItem.append(itemDav.getQuantidade().setScale(unidade.getCasasdecimais().intValue(), 6));
            identificacaoItem.append(" ").append(unidade.getCodigo());
            identificacaoItem.append(" ").append(Util.formataNumero(itemDav.getPrecoOriginal(), ""));
            identificacaoItem.append(" ").append(Util.formataNumero(totalOriginal, ""));

            int tamanhoBloco, tamPrimeiraLinha = 0;

            // The description is wrapped to 48 columns and each segment is appended. When a
            // segment plus the identification text fits in 48, a space follows and
            // tamPrimeiraLinha keeps the segment length plus 1. Otherwise a newline follows and
            // the position resets to 0. Only the last segment's result decides where the
            // identification lands. For example, a 17-character last segment with a 20-character
            // identification fits (37 ≤ 48), so the position is 18 and 30 columns are left for it.
            String linhasDescricao[] = Util.quebraStringEmLinhas(descricaoItem.toString(), tamanhoColunasEcf).split(XorStringDecoderB.decode(""));
            for (int i = 0; i < linhasDescricao.length; i++) {
                String trecho = linhasDescricao[i];
                tamPrimeiraLinha = trecho.length() % tamanhoColunasEcf;
                bufferItem.append(trecho);
                if (trecho.length() + identificacaoItem.length() > tamanhoColunasEcf) {
                    bufferItem.append("\n");
                    tamPrimeiraLinha = 0;
                } else {
                    ++tamPrimeiraLinha;
                    bufferItem.append(" ");

                }
            }

            // tamanhoBloco is the width left on the current line, for example 48 - 18 = 30, or the
            // whole 48 after a line break. The identification is padded to that width with
            // Util.padr.
            tamanhoBloco = tamanhoColunasEcf - tamPrimeiraLinha;
            bufferItem.append(Util.padr(identificacaoItem.toString(), tamanhoBloco));

            linhas.add(bufferItem.toString());

            BigDecimal desconto = itemDav.getDesconto();
            BigDecimal acrescimo = itemDav.getAcrescimo();

            // A price below the original adds (original - price) × quantity to the item discount,
            // and a price above adds the difference to the surcharge. For example, original 10.00,
            // price 8.00, quantity 3 adds 6.00 to the discount.
            if (itemDav.getPreco().compareTo(itemDav.getPrecoOriginal()) < 0) {
                BigDecimal descontoPorItem = itemDav.getPrecoOriginal().subtract(itemDav.getPreco());
                desconto = desconto.add(descontoPorItem.multiply(itemDav.getQuantidade()));
            } else if (itemDav.getPreco().compareTo(itemDav.getPrecoOriginal()) > 0) {
                BigDecimal acrescimoPorItem = itemDav.getPreco().subtract(itemDav.getPrecoOriginal());
                acrescimo = acrescimo.add(acrescimoPorItem.multiply(itemDav.getQuantidade()));
            }

            if (desconto.compareTo(BigDecimal.ZERO) > 0) {
                StringBuilder bufferDesconto = new StringBuilder(50);
                bufferDesconto.append(XorStringDecoderB.decode("")).append(numeroItem);
                bufferDesconto.append(XorStringDecoderB.decode(""));
                bufferDesconto.append(Util.formataNumero(desconto, "", 11)).append(XorStringDecoderB.decode(""));
                linhas.add(bufferDesconto.toString());

            }

            if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
                StringBuilder bufferAcrescimo = new StringBuilder(50);
                bufferAcrescimo.append(XorStringDecoderB.decode("")).append(numeroItem);
                bufferAcrescimo.append(XorStringDecoderB.decode(""));
                bufferAcrescimo.append(Util.formataNumero(acrescimo, "", 11)).append(XorStringDecoderB.decode(""));
                linhas.add(bufferAcrescimo.toString());
            }

            // A cancelled item keeps its lines above and gets an extra line with its total,
            // formatted to 11 positions like the other amounts.
            if (itemDav.isCancelado()) {
                StringBuilder bufferCancelado = new StringBuilder(50);
                bufferCancelado.append(XorStringDecoderB.decode("")).append(numeroItem).append(XorStringDecoderB.decode(""));
                bufferCancelado.append(XorStringDecoderB.decode(""));
                bufferCancelado.append(Util.formataNumero(itemDav.getTotal(), "", 11)).append(XorStringDecoderB.decode(""));
                linhas.add(bufferCancelado.toString());
            }
        }
        linhas.add(XorStringDecoderB.decode(""));

        // The subtotal discount line appears only when it is positive; the document value line
        // always follows.
        if (dav.getDescontoSubTotal().compareTo(BigDecimal.ZERO) > 0) {
            linhas.add(XorStringDecoderB.decode("") + Util.formataNumero(dav.getDescontoSubTotal(), "", 11));
        }
        linhas.add(XorStringDecoderB.decode("") + Util.formataNumero(dav.getValor(), "", 11));
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));
        linhas.add(XorStringDecoderB.decode(""));

        return linhas;
    }

    /**
     * Returns the formatted code of this document followed by the codes of its origin chain, found
     * by walking idDavOriginal recursively with a separator between codes. For example, document 7
     * made from 5, itself made from 3, gives the codes 7, 5 and 3 in that order. An id that finds
     * nothing yields an empty string, which ends the chain.
     */
    public String getDavsReferenciados(Long idDav) {

        Dav dav = buscarPorId(idDav);
        if (dav != null) {
            String docReferenciados = getCodigoDavFormatado(dav.getCodigo());
            if (dav.getIdDavOriginal() != null && !dav.getIdDavOriginal().equals(0L)) {
                docReferenciados += XorStringDecoderB.decode("") + getDavsReferenciados(dav.getIdDavOriginal());
            }
            return docReferenciados;
        }
        return "";
    }

    /**
     * Rotina responsável por modificar todos os davs vinculados a uma nota
     * fiscal para o status de FECHADO, removendo o vínculo com a nota
     */
    public void estornarDavNotaFiscalGerada(Sessao sessao, Long idNotaFiscal)
            throws UnicoMensagemUsuarioException {
        // Every document linked to the invoice goes back to FECHADO with its invoice link cleared.
        // A null list or null entries are skipped, and each is saved separately with alterar.
        List<Dav> listaDav = getDao().buscarListaPorIdNotaFiscal(idNotaFiscal);

        if (listaDav != null) {
            for (Dav d : listaDav) {

                if (d != null) {
                    d.setStatus(StatusDAV.FECHADO);
                    d.setIdNotaFiscal(null);
                    alterar(d, sessao);
                }
            }
        }
    }

    /**
     * Cria um pedido a partir do orçamento informado, copiando os seus itens.
     */
    public Long criarPedidoAPartirDeOrcamento(Sessao sessao, Long idDav)
            throws UnicoMensagemUsuarioException {
        // Converts a closed quote into a new order and returns the new document's id.
        return criarDavAPartirDeOutra(sessao, idDav, TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.PEDIDO);
    }

    /**
     * Derives a new document of type tipoDavSaida from a closed document of type tipoDavEntrada.
     * It locks the table, validates the source, copies it with duplicarDav, checks the copy's
     * values and prices, inserts it and its items, then updates the source's status. Any exception
     * aborts before the source's final status change.
     */
    private Long criarDavAPartirDeOutra(Sessao sessao, Long idDav, TipoDocumentoDAV tipoDavEntrada, TipoDocumentoDAV tipoDavSaida)
            throws UnicoMensagemUsuarioException {
        String tipoNome = "";
        if (tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO)) {
            tipoNome = XorStringDecoderB.decode("");
        } else if (tipoDavEntrada.equals(TipoDocumentoDAV.PREVENDA)) {
            tipoNome = XorStringDecoderB.decode("");
        } else if (tipoDavEntrada.equals(TipoDocumentoDAV.PEDIDO)) {
            tipoNome = XorStringDecoderB.decode("");
        }

        // The table lock comes first so that reading the source, taking the new code and changing
        // the source's status are not interleaved with another session doing the same.
        SemaforoRN.getInstance().travarTabela(sessao, getTabela());

        Dav dav = buscarPorId(idDav);

        // Only a FECHADO source may be converted. Any other status raises a message naming the
        // document type, its code and its status.
        if (!dav.getStatus().equals(StatusDAV.FECHADO)) {
            String tipoStatus = dav.getStatus().toString();
            if (tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO)) {
                if (dav.getStatus().equals(StatusDAV.ABERTO)) {
                    tipoStatus = XorStringDecoderB.decode("");
                } else if (dav.getStatus().equals(StatusDAV.FECHADO)) {
                    tipoStatus = XorStringDecoderB.decode("");
                }
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), tipoNome + " " + dav.getCodigo() + XorStringDecoderB.decode("") + tipoStatus + XorStringDecoderB.decode(""));
        }
        // A quote already printed on an ECF cannot be turned into an order.
        if (tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO) && isImpressoEmEcf(dav.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), tipoNome + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
        }
        Dav novaDav = duplicarDav(sessao, idDav, tipoDavSaida);

        Entidade entidade;
        // When the delivery address feature is on and a quote becomes an order, the delivery
        // address and contact come from the client's registered delivery data. Any address the
        // quote had is replaced.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA) && tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO)
                && (tipoDavSaida.equals(TipoDocumentoDAV.PEDIDO) || tipoDavSaida.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO))) {

            if ((entidade = EntidadeRN.getInstance().buscarPorId(dav.getIdCliente())) != null) {
                novaDav.setCepentrega(entidade.getEnderecoEntrega().getCep());
                novaDav.setIdEstadoEntrega(entidade.getEnderecoEntrega().getIdEstado());
                novaDav.setIdCidadeEntrega(entidade.getEnderecoEntrega().getIdCidade());
                novaDav.setEnderecoEntrega(entidade.getEnderecoEntrega().getEndereco());
                novaDav.setNumeroEnderecoEntrega(entidade.getEnderecoEntrega().getNumero());
                novaDav.setBairroEntrega(entidade.getEnderecoEntrega().getBairro());
                novaDav.setComplementoEntrega(entidade.getEnderecoEntrega().getComplemento());
                novaDav.setTelefoneEntrega(entidade.getContatoEntrega().getTelefone());
                novaDav.setCelularEntrega(entidade.getContatoEntrega().getCelular());
            }
        }

        // The copy must have a positive value, and every copied item a positive price, quantity
        // and total. The first failing item stops the whole conversion with a message naming the
        // product.
        if (novaDav.getValor().compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), tipoNome + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
        }

        for (DavItem item : novaDav.getItens()) {
            if (item.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("") + tipoNome.toLowerCase() + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
            }
            if (item.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("") + tipoNome.toLowerCase() + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
            }
            if (item.getTotal().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("") + tipoNome.toLowerCase() + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
            }

            // For a pre-sale output, an item is refused when its price is at least twice the
            // current sale price. The current price is the promotional price when above zero,
            // otherwise the regular price. For example, a regular price of 10.00 with no promotion
            // refuses 20.00 and accepts 19.99. No check happens when no price is found.
            if (tipoDavSaida.equals(TipoDocumentoDAV.PREVENDA)) {
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), item.getIdProduto(), novaDav.getPautaPreco(), VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem()));
                if (produtoPreco != null) {
                    BigDecimal valorVenda = produtoPreco.getPreco();
                    if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                        valorVenda = produtoPreco.getPrecoPromocao();
                    }
                    if (valorVenda.multiply(new BigDecimal(2)).compareTo(item.getPreco()) <= 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("") + tipoNome.toLowerCase() + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
                    }
                }
            }
        }

        String obs = "";
        // An order turned into a pre-sale has its source marked PREVENDA_GERADO here, before the
        // new document is inserted. Each conversion path records the source code in the new
        // observation and, when the conference feature and its branch property (918, 917 or 908)
        // are on, marks the new document as pending conference.
        if (tipoDavEntrada.equals(TipoDocumentoDAV.PEDIDO) && tipoDavSaida.equals(TipoDocumentoDAV.PREVENDA)) {
            dav.setStatus(StatusDAV.PREVENDA_GERADO);
            alterar(dav, sessao);
            obs = XorStringDecoderB.decode("") + dav.getCodigo();

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 918)) {
                novaDav.setStatusConferencia(StatusConferencia.PENDENTE);
            }
        } else if (tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO) && tipoDavSaida.equals(TipoDocumentoDAV.PEDIDO)) {
            obs = XorStringDecoderB.decode("") + dav.getCodigo();

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 917)) {
                novaDav.setStatusConferencia(StatusConferencia.PENDENTE);
            }
        } else if (tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO) && tipoDavSaida.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
            obs = XorStringDecoderB.decode("") + dav.getCodigo();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 908)) {
                novaDav.setStatusConferencia(StatusConferencia.PENDENTE);
            }
        }

        if (!obs.isEmpty()) {
            if (Util.stringNullOrEmpty(novaDav.getObservacao())) {
                novaDav.setObservacao(obs);
            } else {
                novaDav.setObservacao(novaDav.getObservacao() + Util.newLine() + obs);
            }
        }
        // The new document points back at its source, which is what getDavsReferenciados and the
        // trace list follow. Code, date and import date are set just before incluir, so the items
        // inserted below copy that code.
        novaDav.setIdDavOriginal(idDav);

        novaDav.setCodigo(getCodigoDav(sessao,tipoDavSaida));
        novaDav.setData(DataHoraFactory.getData());
        novaDav.setDataImportacao(DataHoraFactory.getData());
        Long idNovaDav = incluir(novaDav, sessao);

        // The default pickup or delivery mode comes from branch property 724 and is applied only
        // to items that have none.
        TipoRetiradaEntregaItem tipoRetiradaEntregaItem = EnumUtils.getPorId(TipoRetiradaEntregaItem.class, PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 724));

        for (DavItem item : novaDav.getItens()) {
            // Cancelled items of the source are not carried into the new document.
            if (!item.isCancelado()) {
                item.setIddav(idNovaDav);
                item.setCodigoDav(novaDav.getCodigo());
                if (item.getTipoRetiradaEntregaItem() == null) {
                    item.setTipoRetiradaEntregaItem(tipoRetiradaEntregaItem);
                }
                DavItemRN.getInstance().incluir(item, sessao);
            }
        }

        // A quote becoming an order or billing order is marked PEDIDO_GERADO and linked to the new
        // document. A quote becoming anything else is marked CANCELADO. Sources of other types
        // keep the status they already had.
        if (tipoDavEntrada.equals(TipoDocumentoDAV.ORCAMENTO)) {
            if (tipoDavSaida.equals(TipoDocumentoDAV.PEDIDO) || tipoDavSaida.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
                dav.setStatus(StatusDAV.PEDIDO_GERADO);
                dav.setIdDavGerada(idNovaDav);
            } else {
                dav.setStatus(StatusDAV.CANCELADO);
            }
            alterar(dav, sessao);
        }

        return idNovaDav;
    }

    /**
     * Reloads the document and turns it into an unsaved copy of the given type: id cleared, a new
     * code, the original items attached, and all print, ECF, COO and invoice data reset. Returns
     * null when the id finds nothing.
     */
    private Dav duplicarDav(Sessao sessao, Long idDav, TipoDocumentoDAV tipodocumento) {
        Dav dav = buscarPorId(idDav);
        if (dav != null) {
            dav.setId(null);
            dav.setCodigo(getCodigoDav(sessao,tipodocumento));
            dav.setTipodocumento(tipodocumento);
            dav.setItens(DavItemRN.getInstance().buscarListaPorIdDav(idDav));

            dav.setImpresso(false);
            dav.setDataHoraImpressao(null);
            dav.setCoo(0);
            dav.setPdv(0);
            dav.setEcfmodelo("");
            dav.setEcfmarca("");
            dav.setEcfserie("");
            dav.setEcftipo("");
            dav.setEcfmfadicional("");
            dav.setIdNotaFiscal(null);
            dav.setCooGer(0);
        }
        return dav;
    }

    /**
     * Imprime o Dav.
     */
    public void impressao(Sessao sessao, Dav dav)
            throws UnicoMensagemUsuarioException {
        // Printing is done entirely by the base class imprimir.
        super.imprimir(dav, sessao);
    }

    public List<Dav> buscarListaPorIdNotaFiscal(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        return getDao().buscarListaPorIdNotaFiscal(idNotaFiscal);
    }

    /**
     * Merges several documents into a new FECHADO one built from the first id's document and the
     * given items, then marks every source as MESCLADO pointing at it. Returns the new document's
     * code. An empty item list is refused before anything is read. Freight, other expenses and
     * carrier are dropped, and ECF data is reset.
     */
    public Long mesclarDocumentos(Sessao sessao, Long idRepresentante, List<Long> idsDavs, List<DavItem> itens) throws UnicoMensagemUsuarioException {

        if (Util.collectionNullOrEmpty(itens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // verificaInicioTransacao is called before any write, since the new document and all
        // source status changes must be saved together.
        verificaInicioTransacao();

        Dav dav = buscarPorId(idsDavs.get(0));
        dav.setId(null);
        if (idRepresentante != null) {
            dav.setIdRepresentante(idRepresentante);
        }
        dav.setItens(new ArrayList<>());
        dav.setCodigo(getCodigoDav(sessao, dav.getTipodocumento()));
        dav.setCcf(0);
        dav.setCoo(0);
        dav.setCooGer(0);
        dav.setEcfmarca("");
        dav.setEcfmfadicional("");
        dav.setEcfmodelo("");
        dav.setEcfserie("");
        dav.setEcftipo("");
        dav.setImpresso(false);
        dav.setDataHoraImpressao(null);
        dav.setNaoValidarEstoqueAoGravar(true);

        dav.setValorFrete(BigDecimal.ZERO);
        dav.setOutrasDespesas(BigDecimal.ZERO);
        dav.setTipoFrete(TipoFrete.SEMFRETE);
        dav.setIdTransportadora(null);

        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalDescontoSubtotal = BigDecimal.ZERO;
        BigDecimal totalOriginal = BigDecimal.ZERO;
        BigDecimal totalLiquido = BigDecimal.ZERO;

        // Items of the same product are grouped by AgruparProdutoRN before totals are computed, so
        // the merged document may have fewer rows than the sources.
        itens = AgruparProdutoRN.getInstance().agrupaProdutosDav(itens);

        // Each item's total becomes price × quantity - discount + surcharge, rounded to 2 places
        // with ROUND_HALF_EVEN. For example, 12.50 × 3 - 2.50 gives 35.00. Only items that are not
        // cancelled, not gifts and not kit parents count toward the document totals. Every item
        // loses its id and document link so it is inserted as new.
        for (DavItem item : itens) {
            BigDecimal totalOriginalItem = item.getPreco().multiply(item.getQuantidade());
            BigDecimal totalLiquidoItem = totalOriginalItem.subtract(item.getDesconto()).add(item.getAcrescimo()).setScale(2, 6);

            if (!item.isCancelado() && item.getBrinde() == 0 && item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                totalDesconto = totalDesconto.add(item.getDesconto());
                totalDescontoSubtotal = totalDescontoSubtotal.add(item.getDescontoSubTotal());
                totalLiquido = totalLiquido.add(totalLiquidoItem);
                totalOriginal = totalOriginal.add(totalOriginalItem);
            }
            item.setId(null);
            item.setIddav(null);
            item.setDescontoSubTotal(BigDecimal.ZERO);
            item.setTotal(totalLiquidoItem);
            dav.addItem(item);
        }

        // Rateia o desconto no subtotal entre os itens; a diferença de arredondamento fica no item de maior total
        if (totalDescontoSubtotal.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal totalDescontoItens = BigDecimal.ZERO;
            DavItem davItemMaior = null;

            for (DavItem item : itens) {
                if (!item.isCancelado() && item.getBrinde() == 0 && item.getTipoKit() != TipoKit.KIT_PAI.getId()) {

                    // The proportion uses 10 decimal places with HALF_EVEN so rounding happens
                    // only once, in the 2-place discount on the next line.
                    BigDecimal proporcao = item.getTotal().divide(totalLiquido, 10, RoundingMode.HALF_EVEN);
                    BigDecimal desconto = totalDescontoSubtotal.multiply(proporcao).setScale(2, RoundingMode.HALF_EVEN);
                    BigDecimal totalItemLiquido = item.getTotal().subtract(desconto);
                    totalDescontoItens = totalDescontoItens.add(desconto);
                    item.setTotal(totalItemLiquido);
                    item.setDescontoSubTotal(desconto);
                    if (davItemMaior == null || item.getTotal().compareTo(davItemMaior.getTotal()) > 0) {
                        davItemMaior = item;
                    }
                }
            }

            if (totalDescontoItens.compareTo(totalDescontoSubtotal) != 0 && davItemMaior != null) {
                BigDecimal diferenca = totalDescontoSubtotal.subtract(totalDescontoItens);
                davItemMaior.setDescontoSubTotal(davItemMaior.getDescontoSubTotal().add(diferenca));
                davItemMaior.setTotal(davItemMaior.getTotal().add(diferenca));
            }
        }

        // The subtotal discount percentage comes from Util.percentual against the original price
        // total and stays 0 when there is no subtotal discount.
        BigDecimal percentualDescontoSubtotal = BigDecimal.ZERO;
        if (totalDescontoSubtotal.compareTo(BigDecimal.ZERO) > 0) {
            percentualDescontoSubtotal = Util.percentual(totalDescontoSubtotal, totalOriginal);
        }

        // The document value is the counted net total minus the subtotal discount. For example,
        // 100.00 - 10.00 gives 90.00, and it is also stored as the on-credit value.
        totalLiquido = totalLiquido.subtract(totalDescontoSubtotal).setScale(2, RoundingMode.HALF_EVEN);

        dav.setData(DataHoraFactory.getData());
        dav.setValor(totalLiquido);
        dav.setAPrazo(totalLiquido);
        dav.setPercentualDescontoSubtotal(percentualDescontoSubtotal);
        dav.setDescontoSubTotal(totalDescontoSubtotal);
        dav.setDesconto(totalDesconto);
        dav.setStatus(StatusDAV.FECHADO);
        dav.setListaDavOriginal(idsDavs);

        // Documents other than pre-sales get a D4 item log. gravar saves it through
        // LogItemCommonRN once the new id and code exist.
        if (dav.getTipodocumento() != TipoDocumentoDAV.PREVENDA) {
            RegistroD4PafEcf registro = new RegistroD4PafEcf();
            for (int i = 1; i < itens.size(); i++) {
                DavItem item = itens.get(i);
                registro.addItem(item, ELogItemTipo.INCLUSAO);
            }
            dav.setRegistroD4(registro);
        }
        dav.setIgnoraValidacaoEstoque(true);

        // Saved with type 0 through the overload of gravar, which takes the items and the D4 log.
        // Only after that does dav have the id the sources are linked to.
        gravar(0, dav, sessao);

        if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 0, null, dav);
        }
        
        // Each source is set to MESCLADO through alterarStatusDav, which records the new document
        // as its merge destination and skips stock validation.
        for (Long idDavMesclada : idsDavs) {
            alterarStatusDav(sessao, idDavMesclada, StatusDAV.MESCLADO, dav.getId());
        }
        
        return dav.getCodigo();
    }

    public StatusDAV getStatusDav(Long idDav) {
        return getDao().getStatusDav(idDav);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio instead of a new object.
     */
    public static DavRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavRN.class);
    }

    /**
     * A null code is refused with a user message before the DAO is queried.
     */
    public Dav buscarPorCodigoETipoDocumento(Long codigo, TipoDocumentoDAV tipoDocumento) throws UnicoMensagemUsuarioException {
        if (codigo == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return getDao().buscarPorCodigoETipoDocumento(codigo, tipoDocumento);
    }

    public boolean isImpresso(Long idDav) {
        return getDao().isImpresso(idDav);
    }

    public boolean isImpressoEmEcf(Long idDav) {
        return getDao().isImpressoEmEcf(idDav);
    }

    /**
     * Passes the code to Util.zeroEsquerda with width 13; the printed headers and reference chains
     * all use this form. A null code throws on toString.
     */
    public String getCodigoDavFormatado(Long codigo) {
        return Util.zeroEsquerda(codigo.toString(), 13);
    }

    public Dav buscarUltimoPedido(Long idEntidade) {
        return getDao().buscarUltimoPedido(idEntidade);
    }

    public Dav buscarMaiorPedido(Long idEntidade) {
        return getDao().buscarMaiorPedido(idEntidade);
    }

    public Dav buscarMenorPedido(Long idEntidade) {
        return getDao().buscarMenorPedido(idEntidade);
    }

    public BigDecimal buscarQuantidadePedidos(Long idEntidade) {
        return getDao().buscarQuantidadePedidos(idEntidade);
    }

    public BigDecimal buscarValorMedioPedidos(Long idEntidade) {
        return getDao().buscarValorMedioPedidos(idEntidade);
    }

    /**
     * Builds the document list grid for one document type. It fixes filters on that type and the
     * session branch, and when isAcessoCliente is true, on the user's own entity. Extra columns
     * are added per type: two for quotes, one for orders plus the conference column, and the
     * conference column alone for pre-sales. The conference column depends on the feature and on
     * branch property 917 or 918.
     */
    public GridControler<DavRN> getGridPorTipoDocumento(Sessao sessao, TipoDocumentoDAV tipoDocumento) {
        List<ColunaSQL> colunas = new ArrayList<>();

        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, false));

        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        ColunaSQL statusApresentacao = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, false, new String[0]);
        statusApresentacao.setClasseEnum(StatusDAV.class);
        statusApresentacao.setNaoAlterarValorEnum(false);
        colunas.add(statusApresentacao);

        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, false, new String[0]));
        ColunaSQL colunaTotal = new ColunaSQL("", XorStringDecoderB.decode(""), 100, true);
        colunaTotal.setTotalizar(true);
        colunas.add(colunaTotal);

        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        } else if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 917)) {
                colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
            }
        } else if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 918)) {
                colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
            }
        }

        // The grid identifier joins the table name and the type id, so each document type gets a
        // distinct one. Paging follows branch property 183.
        GridControler<DavRN> grid = new GridControler<>(sessao, this, colunas, (getTabela() + XorStringDecoderB.decode("") + tipoDocumento.getId()));
        grid.setUsarCheckbox(true);
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));

        if (isAcessoCliente(sessao)) {
            grid.addReferencia(new Referencia(XorStringDecoderB.decode("")));
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getUsuario().getIdEntidade()));
        }

        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addColunaCustomizavel(new ColunaCustomizavelValorProdutos(sessao));
        grid.addColunaCustomizavel(new ColunaCustomizavelNomePautaUtilizadaVenda(sessao, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)));

        return grid;
    }

    public GridControler getGridProcessarPedidos(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long idVendedor) {
        List<ColunaSQL> colunas = new ArrayList<>();

        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));

        GridControler grid = new GridControler<>(sessao, this, colunas, (getTabela() + XorStringDecoderB.decode("")));
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));
        grid.setUsarCheckbox(true);

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

        // The conditions are added as tokens in order: type PEDIDO, AND, an opening parenthesis,
        // three status tests joined by OR, a closing parenthesis, AND, branch. Moving or removing
        // a token changes how the OR binds.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
        grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.ABERTO.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.FECHADO.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.INCLUIDO_POR_CLIENTE.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
        grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        // Each of the date bounds and the seller filter is added only when given. A null or zero
        // seller id means any seller.
        if (dataInicial != null) {
            grid.addCodicaoDefault(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            grid.addCodicaoDefault(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (!Util.longNullOuZero(idVendedor)) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        }
        grid.addOrdemDefault(new Ordem("", true));
        grid.addOrdemDefault(new Ordem("", true));

        return grid;
    }

    /**
     * Grid of documents whose type is among those given, excluding CANCELADO, DUPLICADO,
     * TRANSFORMADO and MESCLADO, for the session branch. buscarListDavAbertaWeb reuses its select.
     */
    public GridControler getGridDavAbertas(Sessao sessao, TipoDocumentoDAV... tiposDocumentos) {

        List<ColunaSQL> colunas = new ArrayList<>();

        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));

        GridControler grid = new GridControler<>(sessao, this, colunas, false);

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Stream.of(tiposDocumentos).map(TipoDocumentoDAV::getId).toArray(Integer[]::new)));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusDAV.CANCELADO.getId(), StatusDAV.DUPLICADO.getId(), StatusDAV.TRANSFORMADO.getId(), StatusDAV.MESCLADO.getId()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        grid.addOrdemDefault(new Ordem("", true));
        grid.addOrdemDefault(new Ordem("", true));

        return grid;
    }

    /**
     * Reuses the open-documents select for orders and billing orders. It adds an equality filter
     * when search text is given and a row limit only when tamanhoLista is above 0. Each row is
     * then loaded in full with buscarPorId, one lookup per document.
     */
    public List<Dav> buscarListDavAbertaWeb(Sessao sessao, String pesquisaDav, int tamanhoLista) {
        List<Dav> listaDav = new ArrayList<>();

        USelect select = getGridDavAbertas(sessao, TipoDocumentoDAV.PEDIDO, TipoDocumentoDAV.PEDIDO_FATURAMENTO).getSelect();
        if (!Util.stringNullOrEmpty(pesquisaDav)) {
            select.add(new Condicao("", Operador.IGUAL, pesquisaDav));
        }

        if (tamanhoLista > 0) {
            select.setLimit(tamanhoLista);
        }

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            listaDav.add(buscarPorId(sql.getLong("")));
        }
        sql.close();
        return listaDav;
    }

    public HashMap<String, BigDecimal> getTotalDavPorTipo(List<Filial> listaFiliais, LocalDate dataIni, LocalDate dataFinal) {
        return getDao().getTotalDavPorTipo(listaFiliais, dataIni, dataFinal);
    }

    /**
     * Validates a selection of documents for joint processing. The list must not be empty, every
     * document must belong to the same client and have status ABERTO or FECHADO. Ids that find
     * nothing are skipped. For example, two open documents of clients 10 and 11 fail on the second
     * one.
     */
    public void verificarDAVs(List<Long> listaId) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaId)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        Long id = null;
        for (Long idDav : listaId) {
            Dav dav = buscarPorId(idDav);
            if (dav == null) {
                continue;
            }

            Long idEntidade = dav.getIdCliente();
            if (id != null && !id.equals(idEntidade)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (!dav.getStatus().equals(StatusDAV.ABERTO) && !dav.getStatus().equals(StatusDAV.FECHADO)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }


            id = idEntidade;

        }
    }

    public String buscarCodigosPorListaId(List<Long> listaId, TipoDocumentoDAV tipoDocumento) {
        return getDao().buscarCodigosPorListaId(listaId, tipoDocumento);
    }

    /**
     * Builds the gift text for a product in a gift promotion. It returns null when the promotion
     * has no gift type, the product is not in it, or the promotion lists no gift products. Gift
     * product names are joined, and the closing phrase uses one form for a single gift and another
     * for several. The opening phrase depends on the gift type and shows the minimum quantity, the
     * minimum product value or the purchase total, each to 2 decimals.
     */
    public String verificaPromocaoBrinde(Promocao promocao, Produto produto) {
        if (promocao.getTipoBrinde() != null) {
            PromocaoProduto promocaoProduto = PromocaoProdutoRN.getInstance().buscaPorProdutoPromocao(produto.getId(), promocao.getId());
            String parteFinal = null;
            String brinde = null;
            if (promocaoProduto != null) {
                List<PromocaoProduto> listaBrindes = PromocaoProdutoRN.getInstance().buscaProdutoBrindePorIdPromocao(promocao.getId());
                if (!Util.listNullOrEmpty(listaBrindes)) {
                    String produtosBrindes = null;
                    int contador = 0;
                    for (PromocaoProduto brindeProduto : listaBrindes) {
                        ++contador;
                        Produto produtoBrinde = ProdutoRN.getInstance().buscarPorId(brindeProduto.getIdProduto());
                        if (Util.stringNullOrEmpty(produtosBrindes)) {
                            produtosBrindes = produtoBrinde.getNome();
                        } else {
                            produtosBrindes += XorStringDecoderB.decode("") + produtoBrinde.getNome();
                        }
                    }
                    if (contador == 1) {
                        parteFinal = XorStringDecoderB.decode("") + produtosBrindes + XorStringDecoderB.decode("");
                    } else {
                        parteFinal = XorStringDecoderB.decode("") + produtosBrindes + XorStringDecoderB.decode("");
                    }
                    if (promocao.getTipoBrinde() == TipoBrinde.QUANTIDADE_PRODUTO_COMPRADO) {
                        brinde = XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode("") + promocaoProduto.getQuantidade().setScale(2, 6) + XorStringDecoderB.decode("");
                    } else if (promocao.getTipoBrinde() == TipoBrinde.VALOR_PRODUTO_COMPRADO) {
                        brinde = XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode("") + promocaoProduto.getValorMinimo().setScale(2, 6) + XorStringDecoderB.decode("");
                    } else if (promocao.getTipoBrinde() == TipoBrinde.VALOR_TOTAL_COMPRA) {
                        brinde = XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode("") + promocao.getValorbrinde().setScale(2, 6) + XorStringDecoderB.decode("");
                    }
                    brinde += parteFinal;
                }
            }
            return brinde;
        }
        return null;
    }

    @Override
    public DavDAO getDao() {
        // Narrows the base DAO to DavDAO, valid because the constructor always passes one.
        return (DavDAO) super.getDao();
    }

    /**
     * Atualiza o status e os dados do cupom da dav baixada no PDV, ajustando o
     * status do pedido de e-commerce quando houver.
     */
    public Dav atualizaDadosDavBaixaPdv(Sessao sessao, Long idDav, TipoDocumentoDAV tipoDocumento, Operacao operacao) throws UnicoMensagemUsuarioException {
        // Locks the table, then finds the document by code and type; idDav is passed as the code.
        // Unknown documents return null. The status starts as PDV, becomes CANCELADO for a
        // pre-sale unload, then CANCELADO_PDV for a cancelled operation. A document already
        // MESCLADO keeps that status, since each later check overrides the earlier one.
        SemaforoCommonRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));
        Dav dav = buscarPorCodigoETipoDocumento(idDav, tipoDocumento);
        if (dav == null) {
            return null;
        }

        Dav davAnterior = (Dav) dav.clonar();

        StatusDAV status = StatusDAV.PDV;

        if (operacao.getTipo() == TipoOperacao.DESCARGA_PREVENDAS) {
            status = StatusDAV.CANCELADO;
        }

        if (operacao.isCancelado()) {
            status = StatusDAV.CANCELADO_PDV;
        }

        if (dav.getStatus().equals(StatusDAV.MESCLADO)) {
            status = dav.getStatus();
        }

        // The cupom flag, COO, CCF and PDV number always come from the operation, whatever status
        // was chosen.
        dav.setCupomemitido(EnumSimNao.SIM.getId());
        dav.setStatus(status);
        dav.setCoo(operacao.getCoo());
        dav.setCcf(operacao.getCcfgnf());
        dav.setPdv(operacao.getPdv());

        // For e-commerce documents, a PDV status moves the order to NF_EMITIDA_NAO_SINC unless it
        // is already issued or in cancellation. A PDV cancellation moves a pending cancellation to
        // CANCELADO and any other non-cancelled status to CANCELAMENTO_PENDENTE.
        if (!Util.longNullOuZero(dav.getIdConfiguracaoEcommerce())) {
            if (dav.getStatus().equals(StatusDAV.PDV)) {
                if (!dav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.NF_EMITIDA, StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                    dav.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC);
                }
            } else if (dav.getStatus().in(StatusDAV.CANCELADO_PDV)) {
                if (StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(dav.getIdStatusPedidoEcommerce())) {
                    dav.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
                } else if (!StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce())) {
                    dav.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE);
                }
            }
        }

        dav.setIgnoraValidacaoEstoque(true);
        alterar(dav, sessao);

        // The audit here is written unconditionally, with the state cloned before the changes.
        GravarAuditoriaUsuario.getInstance().gravar(sessao, XorStringDecoderB.decode(""), 1, davAnterior, dav);

        return dav;
    }

    public Dav buscarPorIdentificacao(int idFilial, String identificacao, Long idCliente) {
        return getDao().buscarPorIdentificacao(idFilial, identificacao, idCliente);
    }

    public Dav buscarPorCodigo(int idFilial, long codigo, Long idCliente) {
        return getDao().buscarPorCodigo(idFilial, codigo, idCliente);
    }

    public List<Dav> buscarPrevendasPendentes(String placaNumero, LocalDate data) {
        return getDao().buscarPrevendasPendentes(placaNumero, data);
    }

    public List<Dav> buscarListaOSEmitidas(String placaNumero, LocalDate data) {
        return getDao().buscarListaOSEmitidas(placaNumero, data);
    }

    public Dav buscarPorCodigoMobile(String codigoMobile) {
        return getDao().buscarPorCodigoMobile(codigoMobile);
    }

    public List<Dav> buscaPedidosExportados(Long idFilial, Long idVendedor, List<Long> ids, List<Long> idsDav, LocalDate dataInicio, LocalDate dataFinal) {
        return getDao().buscaPedidosExportados(idFilial, idVendedor, ids, idsDav, dataInicio, dataFinal);
    }

    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long id) {

        List<RastreabilidadeDocumento> docs = new ArrayList<>();

        Dav dav = buscarPorId(id);

        if (!Util.longNullOuZero(dav.getIdDavMesclada())) {
            Dav davMescladoDestino = buscarPorId(dav.getIdDavMesclada());
            if (davMescladoDestino != null) {
                docs.add(new RastreabilidadeDocumento(davMescladoDestino, TipoRastreabilidadeDocumento.MESCLAGEM_DESTINO));
            }
        } else {
            List<Dav> lista = getDao().buscarDavsMescladas(dav.getId());
            lista.sort(Comparator.comparing(AbstractDav::getCodigo));

            lista.forEach(davMesclada -> {
                docs.add(new RastreabilidadeDocumento(davMesclada, TipoRastreabilidadeDocumento.MESCLAGEM_ORIGEM));
            });
        }

        if (!Util.longNullOuZero(dav.getIdDavOriginal())) {
            Dav davOriginal = buscarPorId(dav.getIdDavOriginal());
            if (davOriginal != null) {
                docs.add(new RastreabilidadeDocumento(davOriginal, davOriginal.getTipodocumento().getTipoRastreabilidadeDocumento()));
            }
        }

        if (!Util.longNullOuZero(dav.getIdDavGerada())) {
            Dav davGerada = buscarPorId(dav.getIdDavGerada());
            if (davGerada != null) {
                docs.add(new RastreabilidadeDocumento(davGerada, davGerada.getTipodocumento().getTipoRastreabilidadeDocumento()));
            }
        }

        if (dav.getStatus() == StatusDAV.PDV) {
            Operacao operacao = OperacaoRN.getInstance().buscarOperacaoPorDav(dav.getCodigo(), dav.getTipodocumento());
            if (operacao != null) {
                TipoRastreabilidadeDocumento tipo = TipoRastreabilidadeDocumento.PDV;
                // The operation's trace type is NFC_E or SAT when its model matches those, and
                // plain PDV otherwise.
                if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
                    tipo = TipoRastreabilidadeDocumento.NFC_E;
                } else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
                    tipo = TipoRastreabilidadeDocumento.SAT;
                }

                docs.add(new RastreabilidadeDocumento(operacao, tipo));
            }
        }

        RegistroProducao producao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoPedidoDav(dav.getId());
        if (producao != null) {
            docs.add(new RastreabilidadeDocumento(producao, TipoRastreabilidadeDocumento.ENTRADA_PRODUCAO));
        }

        return docs;
    }

    public List<RelatorioVendaREST> buscarVendasPorVendedor(Entidade vendedor, Long idFilial, LocalDate periodo, List<Long> listaClientes) {
        return getDao().buscarVendasPorVendedor(vendedor, idFilial, periodo, listaClientes);
    }

    public Dav buscaPorCodigoECommerce(String numeroDoPedidoCatalogo) {
        return getDao().buscaPorCodigoECommerce(numeroDoPedidoCatalogo);
    }

    public TotalVenda totaisEmVendasApartirDataWidgetWeb(List<Long> idsfiliais, LocalDate dataInicio) {
        return getDao().totaisEmVendasApartirDataWidgetWeb(idsfiliais, dataInicio, null);
    }

    public TotalVenda totaisEmVendasApartirDataWidgetWeb(List<Long> idsfiliais, LocalDate dataInicio, LocalDate dataFinal, TipoDocumentoDAV... tipoDocumentoDAVs) {
        return getDao().totaisEmVendasApartirDataWidgetWeb(idsfiliais, dataInicio, dataFinal, tipoDocumentoDAVs);
    }

    public Dav buscarPorIdCupom(Long idCupom) {
        return getDao().buscarPorIdCupom(idCupom);
    }

    /**
     * Undoes the generated-document link on every document that generated idDav. Those that were
     * TRANSFORMADO go back to FECHADO; other statuses stay as they were.
     */
    public void estornarDavGerada(Long idDav, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<Dav> davsGeradas = getDao().buscarDavsGeradas(idDav);
        for (Dav dav : davsGeradas) {
            dav.setIdDavGerada(null);
            if (dav.getStatus() == StatusDAV.TRANSFORMADO) {
                dav.setStatus(StatusDAV.FECHADO);
            }
            alterar(dav, sessao);
        }
    }

    /**
     * True only for PREVENDA, PEDIDO or ORCAMENTO and only while the EXPEDICAO module is active.
     */
    public boolean isExpedicaoAtiva(TipoDocumentoDAV tipoDocumento) {
        if (!(TipoDocumentoDAV.PREVENDA.equals(tipoDocumento) || TipoDocumentoDAV.PEDIDO.equals(tipoDocumento)
                || TipoDocumentoDAV.ORCAMENTO.equals(tipoDocumento)) || !ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            return false;
        }

        return true;
    }

    public ByteArrayOutputStream getRelatorioPDF(String nomeRelatorio, Map<String, Object> parametros, List<Map<String, ?>> dados, int lingua) throws UnicoMensagemUsuarioException {
        return Util.executaRelatorioEmPDF(nomeRelatorio, parametros, dados, lingua);
    }

    public Dav buscaPorCodigoECommerce(String codigo, Long idConfiguracaoEcommerce) {
        return getDao().buscaPorCodigoECommerce(codigo, idConfiguracaoEcommerce);
    }

    public List<Dav> buscaListaDavAtualizarEcommerce(Long idFilial, int idConfigEcommerce, List<Long> ids) {
        return getDao().buscaListaDavAtualizarEcommerce(idFilial, idConfigEcommerce, ids);
    }

    /**
     * The next code per document type comes from the DAO, so numbering is per type.
     */
    public Long getCodigoDav(Sessao sessao, TipoDocumentoDAV tipoDocumento) {
        return getDao().getCodigoDav(sessao, tipoDocumento);
    }

    /**
     * Grava o documento com o que a tela entrega: um documento novo sem codigo recebe o proximo do seu tipo; os itens
     * excluidos saem, os itens (com lotes e numeros de serie) sao incluidos ou alterados e o log dos itens (registro D4)
     * e gravado; na exclusao, os itens saem com ele.
     */
    @Override
    public Long gravar(int tipo, Dav dav, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        if ((tipo == 0 || tipo == 7) && dav.getCodigo() == null) {
            dav.setCodigo(getCodigoDav(sessao, dav.getTipodocumento()));
        } else if (tipo == 2) {
            DavItemRN.getInstance().excluirLista(sessao, DavItemRN.getInstance().buscarListaPorIdDav(dav.getId()));
        }
        Long id = super.gravar(tipo, dav, lazy, sessao);
        if (tipo == 2) {
            return id;
        }
        // a pre-venda gerada da consignacao (DavTransacao.criaDav) grava a consignacao com ela, como a nota (NotaFiscalRN)
        if ((tipo == 0 || tipo == 7) && dav.getConsignacao() != null) {
            NotaFiscalRN.getInstance().gravarConsignacao(sessao, dav.getConsignacao(), dav.getId());
        }
        // Removed items are deleted only when they were ever stored (nonzero id); items that only
        // existed on screen are ignored.
        for (DavItem item : dav.getItensExcluidos()) {
            if (!Util.longNullOuZero(item.getId())) {
                DavItemRN.getInstance().excluir(item, sessao);
            }
        }
        if (dav.getItens() != null) {
            // Each item is tied to the saved id and code, then inserted when it has no id or
            // updated otherwise. Items are saved in list order, so a kit parent must come before
            // its components for getItemKitPai().getId() to be filled.
            for (DavItem item : dav.getItens()) {
                item.setIddav(dav.getId());
                item.setCodigoDav(dav.getCodigo());
                // o componente do kit vem depois do kit pai, ja gravado: a leitura dos itens os liga por esse id
                if (item.getItemKitPai() != null) {
                    item.setIdItemKitPai(item.getItemKitPai().getId());
                }
                if (Util.longNullOuZero(item.getId())) {
                    DavItemRN.getInstance().incluir(item, sessao);
                } else {
                    DavItemRN.getInstance().alterar(item, sessao);
                }
            }
        }
        // The D4 log is written last, keyed by the document code as text and its id.
        if (dav.getRegistroD4() != null) {
            LogItemCommonRN.getInstance().gravarLista(sessao, dav.getRegistroD4().getItens(), String.valueOf(dav.getCodigo()), dav.getId(), null);
        }
        return id;
    }

    /** Usuário de acesso do tipo cliente só enxerga os próprios documentos. */
    public boolean isAcessoCliente(Sessao sessao) {
        // True only when the access-type feature is active, the session has a user and that user's
        // access type is CLIENTE. The grids use it to limit rows to the user's entity.
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO) && sessao.getUsuario() != null
                && sessao.getUsuario().getTipoAcesso() == TipoAcesso.CLIENTE;
    }


    /** Colunas que o usuario pode acrescentar a grade de documentos auxiliares de venda. */
    public List<Coluna> getColunaGridCustomozavelDavWW() {
        // Returns one virtual varchar column of width 60 that the user can add to the grid.
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 60, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    /**
     * Prompt de escolha dos pedidos pelo numero do pedido do cliente: so os pedidos que tem esse numero, com o codigo, a
     * data e o cliente (paginado, como os demais prompts de documentos).
     */
    public PromptControler<Dav, DavCommonRN> getPromptPedidoCliente(Sessao sessao) {
        // The grid lists only PEDIDO documents whose customer order number is not null, paged and
        // sorted by its first order column in descending order. The two ColunaSQL objects passed
        // to PromptControler are the columns it reads the selected value and its label from.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.setPaginado(true);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId().intValue()));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), false));
        return new PromptControler(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    /** Gera ordens de producao para os itens com ficha tecnica dos documentos; devolve os codigos gerados. */
    public String incluirOrdemProducao(Sessao sessao, List<Long> idsDavs) throws UnicoMensagemUsuarioException {
        // All documents are loaded, with their items, before any order is generated, so an unknown
        // id aborts with no order created. The codes returned are those from ProducaoOrdemRN.
        List<Dav> davs = new ArrayList<>();
        for (Long idDav : idsDavs) {
            Dav dav = buscarPorId(idDav);
            if (dav == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            dav.setItens(DavItemRN.getInstance().buscarListaPorIdDav(idDav));
            davs.add(dav);
        }
        return ProducaoOrdemRN.getInstance().gerarOrdemProducaoDocumentoAuxiliar(sessao, davs);
    }

    /**
     * Gera um registro de producao para cada documento (fechado ou aguardando faturamento, ainda sem registro) com os
     * itens fabricados pelo proprio contribuinte que tem ficha tecnica; com agruparItens, os itens do mesmo produto
     * entram somados numa unica linha. Devolve se gerou algum registro e os produtos que ficaram de fora.
     */
    public Map<String, Object> incluirRegistroProducao(Sessao sessao, List<Long> idsDavs, boolean agruparItens) throws UnicoMensagemUsuarioException {
        Map<String, Object> retorno = new HashMap<>();
        List<String> produtosNaoProduzidos = new ArrayList<>();
        boolean gerouRegistro = false;

        // Documents are processed one at a time, and each is saved before the next is checked. A
        // later document that is unknown, in a status other than FECHADO or
        // AGUARDANDO_FATURAMENTO, already linked to a production record, or without items throws
        // after earlier records were already saved.
        for (Long idDav : idsDavs) {
            Dav dav = buscarPorId(idDav);
            if (dav == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (!StatusDAV.FECHADO.equals(dav.getStatus()) && !StatusDAV.AGUARDANDO_FATURAMENTO.equals(dav.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getTipodocumento().getTituloImpressao() + " " + dav.getCodigo() + XorStringDecoderB.decode(""));
            }

            RegistroProducao registroExistente = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoPedidoDav(idDav);
            if (registroExistente != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode("") + registroExistente.getCodigo() + XorStringDecoderB.decode(""));
            }

            List<DavItem> itensDav = DavItemRN.getInstance().buscarListaPorIdDav(idDav);
            if (Util.listNullOrEmpty(itensDav)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            List<DavItem> itens = new ArrayList<>();
            Map<Long, DavItem> itensPorProduto = new HashMap<>();
            // Cancelled items are skipped. The quantity is converted to the base unit (quantity ×
            // conversion factor) and the factor reset to 1. With agruparItens, items of one
            // product are summed into the first clone and their variations merged. For example, 2
            // boxes with factor 6 plus 1 unit give 13.
            for (DavItem itemDav : itensDav) {
                if (itemDav.isCancelado()) {
                    continue;
                }
                DavItem item = agruparItens ? itensPorProduto.get(itemDav.getIdProduto()) : null;
                BigDecimal quantidade = BigDecimal.ZERO;
                if (item == null) {
                    item = (DavItem) itemDav.clonar();
                    itens.add(item);
                    if (agruparItens) {
                        itensPorProduto.put(itemDav.getIdProduto(), item);
                    }
                } else {
                    quantidade = item.getQuantidade();
                    item.setVariacoes(VariacaoRN.getInstance().agruparVariacoes(item.getVariacoes(), itemDav.getVariacoes()));
                }
                item.setQuantidade(quantidade.add(itemDav.getQuantidade().multiply(itemDav.getFatorConversao())));
                item.setFatorConversao(BigDecimal.ONE);
            }

            GeradorRegistroProducao gerador = null;
            for (DavItem item : itens) {
                Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
                if (produto == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getIdProduto() + XorStringDecoderB.decode(""));
                }

                // A product is left out, and listed by code and name, unless it is manufactured by
                // the taxpayer, has a technical sheet and the item has no lots.
                if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())
                        || !FichaTecnicaProdutoCommonRN.getInstance().produtoPossuiFichaTecnica(produto.getId())
                        || !Util.listNullOrEmpty(item.getLotes())) {
                    produtosNaoProduzidos.add(produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
                    continue;
                }

                // The generator is created only at the first producible item, so a document with
                // none is skipped without a record. The stock location comes from the document, or
                // the user's working location when the document has none.
                if (gerador == null) {
                    gerador = new GeradorRegistroProducao(
                            sessao,
                            RegistroProducaoRN.getInstance().getCodigoUnico(sessao),
                            XorStringDecoderB.decode("") + dav.getTipodocumento().getTituloImpressao() + XorStringDecoderB.decode("") + dav.getCodigo(),
                            DataHoraFactory.getDataHora(),
                            dav.getEntrega(),
                            !Util.longNullOuZero(dav.getIdLocalEstoque()) ? dav.getIdLocalEstoque() : sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                            RegistroProducaoInsumoRN.getInstance().buscaLocalDeEstoqueMovimentacaoInsumos(sessao),
                            null,
                            null,
                            null,
                            dav.getId(),
                            null);
                }

                // The sheet first turns the sold quantity into the requested production quantity,
                // then into the quantity actually to produce; both go to the record.
                BigDecimal quantidadeProducao = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeSolicitadaAtravesVenda(produto, item.getQuantidade());
                BigDecimal quantidadeProduzir = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeProduzidaParaSolicitacao(produto, quantidadeProducao);

                gerador.addItem(item.getIdProduto(),
                        produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao(),
                        quantidadeProducao,
                        quantidadeProduzir,
                        produto.getQuantidadePadrao(),
                        item.getVariacoes(),
                        null,
                        null,
                        item.getId());
            }

            if (gerador == null) {
                continue;
            }

            RegistroProducaoRN.getInstance().gravar(0, gerador.getRegistroProducao(), sessao);
            gerouRegistro = true;
        }

        retorno.put(XorStringDecoderB.decode(""), gerouRegistro);
        retorno.put(XorStringDecoderB.decode(""), produtosNaoProduzidos);
        return retorno;
    }

    /**
     * Desfaz a mesclagem: os documentos de origem voltam a fechados e desligados do documento mesclado, que e cancelado
     * (cancelarMesclado) ou mantido.
     */
    public void estornarMesclagem(Sessao sessao, Long idDavMesclado, boolean cancelarMesclado) throws UnicoMensagemUsuarioException {
        // Finds the documents whose merge destination is idDavMesclado and refuses when there are
        // none. Each goes back to FECHADO, loses the link and skips stock validation. The merged
        // document is cancelled only when cancelarMesclado is true.
        List<Dav> origens = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDavMesclado));
        if (Util.listNullOrEmpty(origens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        for (Dav origem : origens) {
            origem.setIgnoraValidacaoEstoque(true);
            origem.setIdDavMesclada(null);
            origem.setStatus(StatusDAV.FECHADO);
            alterar(origem, sessao);
        }
        if (cancelarMesclado) {
            alterarStatusDav(sessao, idDavMesclado, StatusDAV.CANCELADO, null);
        }
    }

    /** Venda para entrega futura ou programada exige a funcionalidade liberada. */
    public void validarVendaEntregaFuturaProgramada(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Refused only when both the future-delivery and scheduled-sale features are off; either
        // one enabled is enough.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}
