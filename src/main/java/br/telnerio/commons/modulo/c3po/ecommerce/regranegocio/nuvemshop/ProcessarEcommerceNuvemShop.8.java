package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.EnderecoPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.PedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.cliente.ClientePedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto.ProdutoPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

    private Entidade cadastrarAtualizaCliente(Sessao sessao, ConfiguracaoEcommerce configEcommerce,
                                              Entidade entidade, PedidoCommerceNuvemShopEcommerce pedido) throws UnicoMensagemUsuarioException {
        if (entidade == null || configEcommerce.isAtualizarDadosCliente()) {
            if (entidade == null) {
                entidade = new Entidade();
                entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
                entidade.setInativo(false);
                entidade.setCliente(EnumSimNao.SIM.getId());
            }
            ClientePedidoCommerceNuvemShopEcommerce cliente = pedido.getCliente();
            String nome = cliente.getNome();
            if (Util.stringNullOrEmpty(nome)) {
                nome = pedido.getNomeContato();
            }
            String identificador = cliente.getIdentificador();
            if (Util.stringNullOrEmpty(identificador)) {
                identificador = pedido.getIdentificacaoContato();
            }
            entidade.setCodigoNuvemShop(cliente.getIdCliente());
            entidade.setNome(getSubStringSePossivel(nome, 60));
            entidade.setCnpjCpf(Util.formataCpfCnpj(identificador));

            setTipoPessoaCliente(entidade);

            if (!Util.stringNullOrEmpty(cliente.getTelefone())) {
                String telefone = cliente.getTelefone();
                String auxFone = telefone.replace(XorStringDecoderB.decode(""), "")
                        .replace(XorStringDecoderB.decode(""), "").replace("", "")
                        .replace(XorStringDecoderB.decode(""), "");
                if (!auxFone.startsWith("")) {
                    auxFone = "".concat(auxFone);
                }
                if (auxFone.length() > 11) {
                    String foneFinal = Util.zeroEsquerda(auxFone, 12);
                    entidade.setCelular(Util.formatarString(foneFinal, TipoMascara.TELEFONE_9_DIGITOS.getId()));
                } else {
                    String foneFinal = Util.zeroEsquerda(auxFone, 11);
                    entidade.setTelefone(Util.formatarString(foneFinal, TipoMascara.TELEFONE.getId()));
                }
            }
            Endereco endereco = null;
            if (cliente.getEnderecoPadrao() != null) {
                EnderecoPedidoCommerceNuvemShopEcommerce enderecoCliente = cliente.getEnderecoPadrao();
                if (entidade.getEndereco() != null) {
                    endereco = entidade.getEndereco();
                } else {
                    endereco = new Endereco();
                }
                String compl = !Util.stringNullOrEmpty(enderecoCliente.getNumero()) ? enderecoCliente.getNumero() : "";
                endereco.setEndereco(getSubStringSePossivel(enderecoCliente.getEndereco(), 50));
                endereco.setBairro(getSubStringSePossivel(enderecoCliente.getBairro(), 50));
                endereco.setNumero(getSubStringSePossivel(compl, 6));
                endereco.setComplemento(getSubStringSePossivel(enderecoCliente.getComplemento(), 60));
                endereco.setCep(Util.formatarString(enderecoCliente.getCep(), ""));
                Estado estado = buscarEstado(enderecoCliente.getEstado());
                if (estado != null) {
                    if (isCidadeValida(enderecoCliente.getCidade()) && !Util.stringNullOrEmpty(enderecoCliente.getCep())) {
                        Cidade cidade = buscarCadastrarCidade(sessao, enderecoCliente.getCidade(), estado.getId(),
                                enderecoCliente.getCep());
                        if (cidade != null) {
                            endereco.setIdCidade(cidade.getId());
                            endereco.setIdEstado(cidade.getIdEstado());
                        } else {
                            endereco.setIdEstado(estado.getId());
                        }
                    }
                    if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        endereco.setIdPais(buscaPaisPorNome(enderecoCliente.getPais(), estado));
                    } else {
                        endereco.setIdPais(estado.getIdPais());
                    }
                } else {
                    if (!Util.stringNullOrEmpty(enderecoCliente.getCep())) {
                        String cepFormatado = enderecoCliente.getCep().replace("", "");
                        Cep cepObj = CepCommonRN.getInstance().buscarPorCep(sessao, cepFormatado, true);
                        if (cepObj != null) {
                            endereco.setIdCidade(cepObj.getIdCidade());
                            endereco.setIdEstado(cepObj.getIdEstado());
                            Estado estadoCep = EstadoRN.getInstance().buscarPorId(cepObj.getIdEstado());
                            if (estadoCep != null) {
                                endereco.setIdPais(estadoCep.getIdPais());
                            }
                        }
                    }
                }
            }
            String email = cliente.getEmail();
            if (Util.stringNullOrEmpty(email)) {
                email = pedido.getEmailContato();
            }
            entidade.setEmail(email);

            EnderecoPedidoCommerceNuvemShopEcommerce enderecoEntrega = pedido.getEnderecoEntrega();
            if (enderecoEntrega != null && isCidadeValida(enderecoEntrega.getCidade())) {
                Endereco enderecoEntregaEnt = null;
                if (entidade.getEnderecoEntrega() != null) {
                    enderecoEntregaEnt = entidade.getEnderecoEntrega();
                } else {
                    enderecoEntregaEnt = new Endereco();
                }
                if (!Util.stringNullOrEmpty(enderecoEntrega.getNome())) {
                    Contato contatoEntrega = new Contato();
                    contatoEntrega.setNome(getSubStringSePossivel(enderecoEntrega.getNome(), 50));
                    entidade.setContatoEntrega(contatoEntrega);
                }
                enderecoEntregaEnt.setEndereco(getSubStringSePossivel(enderecoEntrega.getEndereco(), 50));
                enderecoEntregaEnt.setBairro(getSubStringSePossivel(enderecoEntrega.getBairro(), 50));
                enderecoEntregaEnt.setComplemento(getSubStringSePossivel(enderecoEntrega.getComplemento(), 50));
                enderecoEntregaEnt.setNumero(getSubStringSePossivel(enderecoEntrega.getNumero(), 6));
                enderecoEntregaEnt.setCep(Util.formatarString(enderecoEntrega.getCep(), ""));

                Estado estado = buscarEstado(enderecoEntrega.getEstado());
                if (estado != null) {

                    if (isCidadeValida(enderecoEntrega.getCidade()) && !Util.stringNullOrEmpty(enderecoEntrega.getCep())) {
                        Cidade cidade = buscarCadastrarCidade(sessao, enderecoEntrega.getCidade(), estado.getId(),
                                enderecoEntrega.getCep());
                        if (cidade != null) {
                            enderecoEntregaEnt.setIdCidade(cidade.getId());
                            enderecoEntregaEnt.setIdEstado(estado.getId());
                        }
                    }

                    enderecoEntregaEnt.setIdPais(estado.getIdPais());
                }
                entidade.setEnderecoEntrega(enderecoEntregaEnt);
                if (endereco == null || Util.longNullOuZero(endereco.getIdEstado()) || !Util.stringNullOrEmpty(endereco.getNumero())) {
                    endereco = enderecoEntregaEnt;
                }
            }

            if (isCidadeValida(pedido.getCobrancaCidade())) {
                Endereco enderecoCobranca = null;
                if (entidade.getEnderecoCobranca() != null) {
                    enderecoCobranca = entidade.getEnderecoCobranca();
                } else {
                    enderecoCobranca = new Endereco();
                }
                if (!Util.stringNullOrEmpty(pedido.getCobrancaNome())) {
                    Contato contatoCobranca = new Contato();
                    contatoCobranca.setNome(Util.substringSePossivel(pedido.getCobrancaNome(), 50));
                    entidade.setContatoCobranca(contatoCobranca);
                }
                enderecoCobranca.setEndereco(getSubStringSePossivel(pedido.getCobrancaRua(), 50));
                enderecoCobranca.setBairro(getSubStringSePossivel(pedido.getCobrancaBairro(), 50));
                enderecoCobranca.setComplemento(getSubStringSePossivel(pedido.getCobrancaComplemento(), 50));
                enderecoCobranca.setNumero(getSubStringSePossivel(pedido.getCobrancaNumero(), 6));
                enderecoCobranca.setCep(Util.formatarString(pedido.getCobrancaCep(), ""));

                Estado estado = buscarEstado(pedido.getCobrancaEstado());
                if (estado != null) {
                    if (isCidadeValida(pedido.getCobrancaCidade()) && !Util.stringNullOrEmpty(pedido.getCobrancaCep())) {
                        Cidade cidade = buscarCadastrarCidade(sessao, pedido.getCobrancaCidade(), estado.getId(),
                                pedido.getCobrancaCep());
                        if (cidade != null) {
                            enderecoCobranca.setIdCidade(cidade.getId());
                            enderecoCobranca.setIdEstado(cidade.getIdEstado());
                        }
                    }
                    if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        enderecoCobranca.setIdPais(buscaPaisPorNome(pedido.getCobrancaPais(), estado));
                    } else {
                        enderecoCobranca.setIdPais(estado.getIdPais());
                    }

                }
                entidade.setEnderecoCobranca(enderecoCobranca);
                if (endereco == null || Util.longNullOuZero(endereco.getIdEstado()) || Util.stringNullOrEmpty(endereco.getNumero())) {
                    endereco = enderecoCobranca;
                }
            }
            entidade.setEndereco(endereco);
            if (endereco == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (Util.longNullOuZero(endereco.getIdEstado())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            gravarEntidade(sessao, entidade);
        }
        return entidade;
    }

    private boolean isCidadeValida(String cidade) {
        if (Util.stringNullOrEmpty(cidade) || cidade.toUpperCase().contains("") || cidade.toUpperCase().contains(XorStringDecoderB.decode(""))) {
            return false;
        }
        return true;
    }

    private String getSubStringSePossivel(String valor, int tamanho) {
        String substring = "";
        if (!Util.stringNullOrEmpty(valor)) {
            substring = Util.substringSePossivel(valor, tamanho);
        }
        return substring;
    }

    private DavItem getItemPedidoEcommerce(Sessao sessao,
                                           ProdutoPedidoCommerceNuvemShopEcommerce produtoCommerce, ConfiguracaoEcommerce configEcommerce)
            throws UnicoMensagemUsuarioException {

        ProdutoEcommerce produtoEcommerce = null;
        String variacoes = null;
        Produto produto = null;
        if (!Util.stringNullOrEmpty(produtoCommerce.getSku()) && produtoCommerce.getSku().contains("")) {
            String[] valores = produtoCommerce.getSku().split("");
            if (valores.length >= 2) {
                String codProduto = valores[0];
                String codEan = valores[1];
                produto = ProdutoRN.getInstance().buscarPorCodigo(codProduto);
                if (produto != null) {
                    produtoEcommerce = ProdutoEcommerceCommonRN.getInstance()
                            .buscarPorProdutoFilialConfiguracaoEcommerce(produto.getId(),
                                    configEcommerce.getIdFilial(), configEcommerce.getId());
                    ProdutoEan ean = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(),
                            codEan);
                    if (ean != null) {
                        variacoes = ean.getVariacao() + XorStringDecoderB.decode("") + produtoCommerce.getQuantidade().toBigInteger();
                    } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode("") +
                                        produto + XorStringDecoderB.decode("") + produtoCommerce.getSku());
                    }
                }
            }
        } else {
            produtoEcommerce = ProdutoEcommerceCommonRN.getInstance()
                    .buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(produtoCommerce.getIdProdutoNoEcommerce().toString(),
                            configEcommerce.getIdFilial(), configEcommerce.getId());
        }

        if (produtoEcommerce == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + produtoCommerce.getNomeProduto());
        }
        if (produto == null) {
            produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());
        }
        Long pautaPreco = getPautaPrecoItem(produto, configEcommerce, produtoCommerce.getPreco(), variacoes);
        DavItem item = new DavItem();

        item.setIdproduto(produto.getId());
        item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
        item.setPreco(produtoCommerce.getPreco());
        item.setPautaPreco(pautaPreco);
        item.setQuantidade(produtoCommerce.getQuantidade());
        item.setVariacoes(variacoes);
        item.setTotal(item.getPreco().multiply(item.getQuantidade()));
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
            item.setInformacaoAdicional(produto.getInformacaoAdicional());
        }
        return item;
    }

    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce configAtual,
                              ServicoEcommerce servico, Map<String, Object> params) {
        return montaUrl(servico, params, configAtual);
    }

    @Override
    public String montaUrl(ServicoEcommerce servico, Map<String, Object> parametros, ConfiguracaoEcommerce configuracao) {
        String urlFinal = "".concat(servico.getUrl());
        if (!Util.stringNullOrEmpty(urlFinal)) {
            urlFinal = urlFinal.replace(XorStringDecoderB.decode(""), configuracao.getIdTenant());
            if (!Util.mapNullOrEmpty(parametros)) {
                for (Map.Entry<String, Object> e : parametros.entrySet()) {
                    urlFinal = urlFinal.replace(e.getKey(), e.getValue().toString());
                }
            }
        }
        return urlFinal;
    }
}
