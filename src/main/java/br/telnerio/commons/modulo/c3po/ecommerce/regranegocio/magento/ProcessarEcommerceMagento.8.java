package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente.ClienteMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoEnderecoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoEnvioRemessaMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoExtensaoAtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.ProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.AtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.OpcoesAtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {
    private final Map<String, AtributoProdutoMagentoEcommerce> mapAtributoProduto = new HashMap<>();
    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

    @Override
    public void permiteGerarNotaEcommerce(Pedido pedido) throws UnicoMensagemUsuarioException {
        StatusPedidoEcommerce statusPedidoEcommerce = pedido.getIdStatusPedidoEcommerce();
        if (!StatusPedidoEcommerce.PENDENTE_FATURAMENTO.equals(statusPedidoEcommerce) &&
                !StatusPedidoEcommerce.NF_EMITIDA.equals(statusPedidoEcommerce)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(pedido.getStatusECommerce())
                            .append(XorStringDecoderB.decode(""))
                            .append(pedido.getCodigo())
                            .append(XorStringDecoderB.decode(""))
                            .toString());
        }
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce config, ServicoEcommerce servicoEcommerce, Map<String, Object> params) {
        String url = servicoEcommerce.getUrl();
        if (params != null) {
            url = montaUrl(servicoEcommerce, params);
        }
        return config.getUrl().concat(url);
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao,
                                            ListenerAtualizarProgresso listenerProgresso
    ) throws UnicoMensagemUsuarioException {
        return "";
    }

    private Entidade buscarClienteEcommerce(Sessao sessao, PedidoMagentoEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException {
        String cpfCnpj = buscarCpfCnpjClienteMagento(pedidoEcommerce);
        Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);

        if (entidade == null) {
            entidade = cadastrarClienteEcommerce(sessao, pedidoEcommerce, cpfCnpj);
        }
        return entidade;
    }

    private String buscarCpfCnpjClienteMagento(PedidoMagentoEcommerce pedidoEcommerce) {
        ClienteMagentoEcommerce clienteMagento = pedidoEcommerce.getClienteMagento();
        String cpfCnpj = "";
        if (clienteMagento != null && !Util.listNullOrEmpty(clienteMagento.getListaAtributo())) {
            AtributoMagentoEcommerce atributoCpfCnpj = clienteMagento.getListaAtributo().stream().filter(atributo -> {
                if (Util.stringNullOrEmpty(atributo.getCodigo())) {
                    return false;
                }
                if (atributo.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))
                        || atributo.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

            if (atributoCpfCnpj != null) {
                cpfCnpj = (String) atributoCpfCnpj.getValor();
            }
        }
        if (Util.stringNullOrEmpty(cpfCnpj)) {
            PedidoEnderecoMagentoEcommerce enderecoCobranca = pedidoEcommerce.getEnderecoCobranca();
            if (enderecoCobranca != null) {
                cpfCnpj = enderecoCobranca.getCpfCnpj();
            }

        }
        return cpfCnpj;
    }

    private Entidade cadastrarClienteEcommerce(Sessao sessao, PedidoMagentoEcommerce pedidoEcommerce, String cpfCnpj) throws UnicoMensagemUsuarioException {
        Entidade entidade = new Entidade();
        entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
        entidade.setInativo(false);
        entidade.setCliente(EnumSimNao.SIM.getId());
        entidade.setCnpjCpf(Util.formataCpfCnpj(cpfCnpj));
        entidade.setNome(getNomeClientePedidoMagento(pedidoEcommerce));
        setTipoPessoaCliente(entidade);

        if (pedidoEcommerce.getEnderecoCobranca() != null) {
            PedidoEnderecoMagentoEcommerce enderecoCobranca = pedidoEcommerce.getEnderecoCobranca();
            String telefone = Util.apenasNumeros(enderecoCobranca.getTelefone());
            if (!Util.stringNullOrEmpty(telefone)) {
                telefone = telefone.replace(" ", "");
                telefone = Util.zeroEsquerda(telefone, 12);
                entidade.setTelefone(Util.formatarString(telefone, TipoMascara.TELEFONE.getId()));
            }
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(enderecoCobranca.getSiglaEstado());
            if (estado != null) {
                Endereco endereco = new Endereco();
                endereco.setEndereco(Util.trim(getRuaEnderecoMagento(pedidoEcommerce.getEnderecoCobranca())));
                endereco.setCep(Util.formatarString(enderecoCobranca.getCep(), ""));
                Cidade cidade = buscarCadastrarCidade(sessao, enderecoCobranca.getCidade(), estado.getId(), enderecoCobranca.getCep());
                if (cidade != null) {
                    endereco.setIdCidade(cidade.getId());
                    endereco.setIdEstado(cidade.getIdEstado());
                }
                endereco.setIdPais(estado.getIdPais());
                entidade.setEndereco(endereco);
            }
        }
        entidade.setEmail(pedidoEcommerce.getEmailCliente());

        PedidoExtensaoAtributoMagentoEcommerce extensaoAtributo = pedidoEcommerce.getExtensaoAtributo();
        if (extensaoAtributo != null && !Util.listNullOrEmpty(extensaoAtributo.getListaEnvio())) {
            PedidoEnvioRemessaMagentoEcommerce envioRemessa = extensaoAtributo.getListaEnvio().get(0);
            if (envioRemessa != null && envioRemessa.getEnvio() != null) {
                PedidoEnderecoMagentoEcommerce enderecoEnvio = envioRemessa.getEnvio().getEnderecoEnvio();
                Estado estado = EstadoRN.getInstance().buscarPorCodigo(enderecoEnvio.getSiglaEstado());
                if (estado != null) {
                    Endereco endereco = new Endereco();
                    endereco.setEndereco(Util.trim(getRuaEnderecoMagento(enderecoEnvio)));
                    endereco.setCep(enderecoEnvio.getCep());
                    Cidade cidade = buscarCadastrarCidade(sessao, enderecoEnvio.getCidade(), estado.getId(), enderecoEnvio.getCep());
                    if (cidade != null) {
                        endereco.setIdCidade(cidade.getId());
                        endereco.setIdEstado(cidade.getIdEstado());
                    }
                    endereco.setIdPais(estado.getIdPais());
                    entidade.setEnderecoEntrega(endereco);
                }
                Contato contato = new Contato();
                contato.setNome(enderecoEnvio.getPrimeiroNome() + " " + enderecoEnvio.getFinalNome());
                entidade.setContatoEntrega(contato);
            }
        }
        gravarEntidade(sessao, entidade);
        return entidade;
    }

    private String getNomeClientePedidoMagento(PedidoMagentoEcommerce pedidoEcommerce) {
        String nome = "";
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getPrimeiroNome())) {
            nome = pedidoEcommerce.getPrimeiroNome();
        }
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getNomeMeio())) {
            nome = nome.concat(" ").concat(pedidoEcommerce.getNomeMeio());
        }
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getFinalNome())) {
            nome = nome.concat(" ").concat(pedidoEcommerce.getFinalNome());
        }
        return nome;
    }

    private String getRuaEnderecoMagento(PedidoEnderecoMagentoEcommerce pedidoEnderecoMagento) {
        String rua = "";
        if (pedidoEnderecoMagento != null && !Util.listNullOrEmpty(pedidoEnderecoMagento.getListaRua())) {
            for (String ruaAux : pedidoEnderecoMagento.getListaRua()) {
                if (Util.stringNullOrEmpty(ruaAux)) {
                    continue;
                }
                if (!Util.stringNullOrEmpty(rua)) {
                    rua = rua.concat(" ");
                }
                rua = rua.concat(ruaAux);
            }
        }
        return Util.substringInversoSePossivel(rua, 60);
    }


    private ProdutoMagentoEcommerce getProdutoNoEcommercePorSku(Sessao sessao,
                                                                ConfiguracaoEcommerce config,
                                                                String sku) throws UnicoMensagemUsuarioException {
        Map<String, Object> params = new HashMap<>();
        params.put(XorStringDecoderB.decode(""), sku);
        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), GET_PRODUTO, params, null);
        ProdutoMagentoEcommerce produto = null;
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            produto = JSONUtil.getObject(resposta.getRetorno(), ProdutoMagentoEcommerce.class);
        }
        return produto;
    }

    @Override
    public ConfiguracaoEcommerce carregarConfiguracao(Long idConfiguracao) {
        return super.carregarConfiguracao(idConfiguracao);
    }

    private AtributoMagentoEcommerce getAtributoMagento(Sessao sessao,
                                                        ConfiguracaoEcommerce configuracaoEcommerce,
                                                        Grade grade,
                                                        String valor,
                                                        ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        AtributoMagentoEcommerce atributo = null;
        Long idAtributoPrincipal = getVariacaoIdAtributoPrincipalProdutoMagento(sessao,
                configuracaoEcommerce,
                grade,
                listenerAtualizarProgresso);
        if (Util.longNullOuZero(idAtributoPrincipal)) {
            return atributo;
        }
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(grade.getDescricao()));
        if (atributoProduto != null) {
            OpcoesAtributoProdutoMagentoEcommerce opcaoEncontrada = atributoProduto.getListaOpcoes().stream().filter(opcao ->
                    getNomeComparar(opcao.getTexto()).equalsIgnoreCase(valor)).findFirst().orElse(null);
            if (opcaoEncontrada == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        new StringBuilder()
                                .append(XorStringDecoderB.decode(""))
                                .append(valor)
                                .append(XorStringDecoderB.decode(""))
                                .toString());
            }
            atributo = new AtributoMagentoEcommerce();
            atributo.setValor(opcaoEncontrada.getCodigoAtributo());
            atributo.setCodigo(atributoProduto.getAttributeCode());
        }

        return atributo;
    }

    private void consisteAtributoPrincipal(Sessao sessao,
                                           ConfiguracaoEcommerce configuracaoEcommerce,
                                           Grade grade,
                                           ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(grade.getDescricao()));
        if (atributoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(grade.getDescricao())
                            .append(XorStringDecoderB.decode(""))
                            .toString());
        }
        consisteAtributoFilho(sessao,
                configuracaoEcommerce,
                grade,
                atributoProduto,
                listenerAtualizarProgresso);

    }

    private void consisteAtributoFilho(
            Sessao sessao,
            ConfiguracaoEcommerce configuracaoEcommerce,
            Grade grade,
            AtributoProdutoMagentoEcommerce atributoProdutoMagentoEcommerce,
            ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        List<GradeValor> valores = GradeValorRN.getInstance().buscaPorIdGrade(grade.getId());
        if (Util.listNullOrEmpty(valores)) {
            return;
        }
        List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes = atributoProdutoMagentoEcommerce.getListaOpcoes();
        // descarta opções sem código ou sem texto
        listaOpcoes.removeIf(opcao -> {
            if (!Util.stringNullOrEmpty(opcao.getCodigoAtributo()) && !Util.stringNullOrEmpty(opcao.getTexto())) {
                return false;
            }
            return true;
        });
        for (GradeValor gradeValor : valores) {
            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + gradeValor.getValor());
            }
            boolean enviarValorAtributo = listaOpcoes.stream().noneMatch(opcao ->
                    getNomeComparar(opcao.getTexto()).equalsIgnoreCase(getNomeComparar(gradeValor.getValor()))
            );
            if (enviarValorAtributo) {
                enviaAtributoFilho(sessao, configuracaoEcommerce, gradeValor.getValor(), atributoProdutoMagentoEcommerce);
            }
        }
    }
}
