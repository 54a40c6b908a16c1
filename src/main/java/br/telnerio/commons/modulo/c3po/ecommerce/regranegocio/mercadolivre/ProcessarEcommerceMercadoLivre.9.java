package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.AdditionalInfo;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.Comprador;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.CompradorDadosMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.DadosComprador;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.OrderItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.City;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.ReceiverAddress;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.State;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario.UsuarioMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private CompradorDadosMercadoLivre buscarDadosComprador(Sessao sessao, ConfiguracaoEcommerce configuracao, String cpf, ResultadoGerarPedido resultado) {
        CompradorDadosMercadoLivre cliente = new CompradorDadosMercadoLivre();
        try {
            Map<String, Object> chaves = new HashMap();
            chaves.put(XorStringDecoderB.decode(""), cpf);
            RespostaTransacaoEcommerce ecommerce = enviar(sessao, configuracao.getId(), INFORMACOES_COMPRADOR, chaves, null);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(ecommerce.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            DadosComprador dados = JSONUtil.getObject(ecommerce.getRetorno(), DadosComprador.class);
            Comprador comprador = dados.getComprador();
            List<AdditionalInfo> listaAdditionalInfos = comprador.getListaAdditionalInfos();
            String numeroDocumento = comprador.getDocNumber();
            String nomeAdiConsig = "";
            String name = "";
            String estado = "";
            String cidade = "";
            String numero = "";
            String cep = "";
            String logradouro = "";
            String bairro = "";
            String complemento = "";
            String ieNumero = "";
            String paisIso = "";
            String tipoDoc = XorStringDecoderB.decode("");
            String dataNasc = "";
            for (AdditionalInfo adicional : listaAdditionalInfos) {
                if (!adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))
                        && !adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        name = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        estado = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        complemento = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        cidade = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        numero = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        cep = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        logradouro = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        bairro = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        ieNumero = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        paisIso = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        tipoDoc = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        dataNasc = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode("")) && Util.stringNullOrEmpty(numeroDocumento)) {
                        numeroDocumento = adicional.getValor();
                    }
                } else {
                    nomeAdiConsig = adicional.getValor();
                }
            }
            TipoPessoa tipoPessoa = TipoPessoa.JURIDICA;
            if (tipoDoc.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                tipoPessoa = TipoPessoa.FISICA;
            }
            Endereco endereco = new Endereco();
            endereco.setEndereco(Util.substringSePossivel(logradouro, Dominio.LOGRADOURO.getTamanho()));
            endereco.setNumero(Util.substringInversoSePossivel(numero, 6));
            endereco.setBairro(Util.substringInversoSePossivel(bairro, 50));
            endereco.setCep(Util.formatarString(cep, ""));
            endereco.setComplemento(complemento);
            this.carregaCidadeEstado(paisIso, estado, cidade, endereco);
            Contato contato = new Contato();
            contato.setCnpjCpf(numeroDocumento);
            contato.setTipoPessoa(tipoPessoa);
            contato.setNome(Util.substringInversoSePossivel(nomeAdiConsig.concat(" ").concat(name), 50));
            if (!Util.stringNullOrEmpty(dataNasc)) {
                contato.setDataNascimento(LocalDate.parse(dataNasc));
            }
            cliente.setNome(Util.substringInversoSePossivel(nomeAdiConsig.concat(" ").concat(name), 50));
            if (!Util.stringNullOrEmpty(ieNumero)) {
                cliente.setInscricaoEstadual(ieNumero);
            }
            cliente.setEnderecoCobranca(endereco);
            cliente.setContatoCobranca(contato);
            cliente.setStatusTransacaoEcommerce(ecommerce.getStatus());
        } catch (Throwable ex) {
            resultado.addErro(XorStringDecoderB.decode("") + ex.getMessage());
        }
        return cliente;
    }

    private void carregaCidadeEstado(String paisIso, String estado, String cidade, Endereco endereco) {
        Pais pais = null;
        Estado est = null;
        Cidade cid = null;
        if (!Util.stringNullOrEmpty(paisIso)) {
            if (paisIso.length() == 2) {
                pais = PaisRN.getInstance().buscarPorIsoAlpha2(paisIso);
            }
        }
        if (!Util.stringNullOrEmpty(estado)) {
            est = EstadoRN.getInstance().buscarPorNome(estado);
        }
        if (!Util.stringNullOrEmpty(cidade) && est != null) {
            cid = CidadeRN.getInstance().buscarPorNome(cidade, est.getId());
        }
        if (endereco != null) {
            if (est != null) {
                endereco.setIdEstado(est.getId());
                endereco.setEstado(est.getNome());
            }
            if (cid != null) {
                endereco.setIdCidade(cid.getId());
                endereco.setCidade(cid.getNome());
            }
            if (pais != null) {
                endereco.setIdPais(pais.getId());
            }
        }
    }

    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        Map<String, Object> chaves = new HashMap();
        chaves.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());
        RespostaTransacaoEcommerce ecommerce = null;
        PedidoMercadoLivre result = null;
        ecommerce = this.enviar(sessao, configuracao.getId(), BUSCAR_PEDIDO, chaves, null);
        if (ecommerce.getRetorno() != null) {
            result = JSONUtil.getObject(ecommerce.getRetorno(), PedidoMercadoLivre.class);
        }
        chaves.clear();
        if (result == null) {
            chaves.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());
            ecommerce = this.enviar(sessao, configuracao.getId(), BUSCAR_PEDIDO_POR_PACK_ID, chaves, null);
            if (ecommerce.getRetorno() != null) {
                List<PedidoMercadoLivre> listaPedidos;
                try {
                    listaPedidos = JSONUtil.getObjectCollection(ecommerce.getRetorno().get(XorStringDecoderB.decode("")).toString(), PedidoMercadoLivre.class);
                } catch (Throwable ex) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
                }
                if (!Util.listNullOrEmpty(listaPedidos)) {
                    Iterator<PedidoMercadoLivre> iterator = listaPedidos.iterator();
                    while (iterator.hasNext()) {
                        PedidoMercadoLivre temp = iterator.next();
                        chaves.clear();
                        chaves.put(XorStringDecoderB.decode(""), temp.getId().toString());
                        ecommerce = this.enviar(sessao, configuracao.getId(), BUSCAR_PEDIDO, chaves, null);
                        if (ecommerce.getRetorno() != null) {
                            result = JSONUtil.getObject(ecommerce.getRetorno(), PedidoMercadoLivre.class);
                            if (result != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (result == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
        }
        return result;
    }

    @Override
    public ResultadoGerarPedido salvarPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade empresa,
            Entidade entidade, Entidade cliente, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        PedidoMercadoLivre pedido = (PedidoMercadoLivre) pedidoEcommerce;
        String codigoECommerce = !Util.stringNullOrEmpty(pedido.getPackId()) ? pedido.getPackId() : pedido.getId().toString();
        if (PedidoRN.getInstance().buscaPorCodigoECommerce(codigoECommerce, configuracao.getId()) == null) {
            ResultadoGerarPedido resultado = new ResultadoGerarPedido();
            if (!Util.longNullOuZero(((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId())) {
                ((PedidoMercadoLivre) pedidoEcommerce).setShipping(buscarShipment(sessao, configuracao.getId(), ((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId()));
                if (configuracao.isIgnoraPedidoFull()) {
                    EntregaMercadoLivre shipping = ((PedidoMercadoLivre) pedidoEcommerce).getShipping();
                    if (shipping != null) {
                        if (shipping.getLogisticType() != null) {
                            String tipo = (String) shipping.getLogisticType();
                            if (tipo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                                resultado.setAvisos(XorStringDecoderB.decode("") + codigoECommerce + XorStringDecoderB.decode(""));
                                return resultado;
                            }
                        }
                    }
                }
            }
            //tem item q tem q ser importado? nao importa o pedido
            for (OrderItem orderItem : ((PedidoMercadoLivre) pedidoEcommerce).getOrderItems()) {
                try {
                    this.validarSeProdutoEcommerceExistem(orderItem, configuracao);
                } catch (UnicoMensagemUsuarioException e) {
                    resultado.addErro(XorStringDecoderB.decode("") + codigoECommerce + XorStringDecoderB.decode("") + e.getMensagemSemCodigoDeErro());
                }
            }
            if (resultado.isContemErros()) {
                return resultado;
            }
            if (((PedidoMercadoLivre) pedidoEcommerce).getShipping().getReceiverAddress() == null) {
                if (((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId() != null) {
                    ReceiverAddress receiverAddress = this.buscarInformacoesEntrega(sessao, configuracao.getId(), ((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId());
                    ((PedidoMercadoLivre) pedidoEcommerce).getShipping().setReceiverAddress(receiverAddress);
                } else {
                    UsuarioMercadoLivre usuario = this.buscarInformacoesUsuario(sessao, configuracao.getId(), (((PedidoMercadoLivre) pedidoEcommerce).getBuyer().getId()));
                    if (usuario != null) {
                        if (usuario.getEndereco() != null) {
                            ReceiverAddress receiverAddress = new ReceiverAddress();
                            if (!Util.stringNullOrEmpty(usuario.getEndereco().getEstado())) {
                                receiverAddress.setState(new State(usuario.getEndereco().getEstado(), usuario.getEndereco().getEstado()));
                                if (!Util.stringNullOrEmpty(usuario.getEndereco().getCidade())) {
                                    receiverAddress.setCity(new City(usuario.getEndereco().getCidade(), null));
                                }
                                ((PedidoMercadoLivre) pedidoEcommerce).getShipping().setReceiverAddress(receiverAddress);
                            }
                        }
                    }
                }
            }
            cliente = this.buscarCliente(sessao, (PedidoMercadoLivre) pedidoEcommerce, configuracao, resultado);
            PedidoDavEcommerce pedidoDav = this.getPedido(sessao, pedidoEcommerce, cliente, configuracao, resultado);
            if (pedidoDav != null) {
                if (pedidoDav.isPedido()) {
                    AbstractDav pedidoDavGravado = pedidoDav.getPedido();
                    try {
                        beginTransaction();
                        if (pedidoDav.isTransacaoFinanceira()) {
                            gravarTransacaoFinanceira(sessao, pedidoDav.getTransacaoFinanceira(), pedidoDavGravado, configuracao);
                        }
                        gravarPedidoDav(0, sessao, pedidoDavGravado);
                        commit();
                    } catch (UnicoMensagemUsuarioException e) {
                        rollback();
                        throw e;
                    }
                    resultado.setPedido(pedidoDavGravado);
                }
            }
            return resultado;
        }
        return null;
    }
}
