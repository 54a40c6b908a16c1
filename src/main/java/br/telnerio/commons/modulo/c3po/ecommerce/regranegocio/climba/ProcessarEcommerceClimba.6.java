package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.GeneroClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.StatusPedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.TelefoneClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.TipoDocumentoClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoAtualizarEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoClienteDocumentoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoClienteTelefoneEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEnderecoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoFaturadoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.google.api.client.util.ArrayMap;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;
import org.apache.commons.net.util.Base64;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""),
            Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce PATCH_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""),
            Connection.Method.PATCH, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    public Entidade buscarClienteEcommerce(Sessao sessao, PedidoEcommerceClimba pedido) throws UnicoMensagemUsuarioException {
        Entidade entidade = null;
        PedidoClienteEcommerceClimba clienteClimba = pedido.getClienteClimba();
        if (clienteClimba == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
        }

        //-- Obtendo o CPF/CNPJ do cliente
        String cpfCliente = null;
        String rgCliente = null;
        String ieCliente = null;
        for (PedidoClienteDocumentoEcommerceClimba doc : clienteClimba.getListaTipoDocumentos()) {
            //-- CPF
            if (TipoDocumentoClienteEcommerceClimba.CPF.getId().equals(doc.getTipo().toUpperCase())) {
                cpfCliente = doc.getNumero();
                //-- CNPJ
            } else if (TipoDocumentoClienteEcommerceClimba.CNPJ.getId().equals(doc.getTipo().toUpperCase())) {
                cpfCliente = doc.getNumero();
                //-- RG
            } else if (TipoDocumentoClienteEcommerceClimba.RG.getId().equals(doc.getTipo().toUpperCase())) {
                rgCliente = doc.getNumero();
                //-- Inscricao Estadual
            } else if (TipoDocumentoClienteEcommerceClimba.IE.getId().equals(doc.getTipo().toUpperCase())) {
                ieCliente = doc.getNumero();
            }
        }

        if (Util.stringNullOrEmpty(cpfCliente)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
        }

        cpfCliente = Util.formataCpfCnpj(cpfCliente);
        entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCliente);
        if (entidade == null) {
            PedidoEnderecoEcommerceClimba parametrosEnderecoPedido = clienteClimba.getEnderecoCliente();
            if (parametrosEnderecoPedido == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
            }
            entidade = new Entidade();
            entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
            entidade.setNome(clienteClimba.getNome());
            entidade.setCnpjCpf(cpfCliente);
            if (!Util.stringNullOrEmpty(clienteClimba.getDataNascimento())) {
                entidade.setNascimento(LocalDate.parse(clienteClimba.getDataNascimento()));
            }
            entidade.setInativo(false);
            entidade.setCliente(EnumSimNao.SIM.getId());
            entidade.setRg(rgCliente);
            entidade.setInscricaoEstadual(ieCliente);
            entidade.setEmail(clienteClimba.getEmail());
            this.setTipoPessoaCliente(entidade);
            //-- Setando o sexo do cliente
            GeneroClienteEcommerceClimba tipoSexo = (GeneroClienteEcommerceClimba) EnumUtils.getPorId(
                    GeneroClienteEcommerceClimba.class, pedido.getClienteClimba().getGenero().toUpperCase());
            if (tipoSexo != null) {
                entidade.setSexo(tipoSexo.getSexo());
            }

            //-- Obtendo informacoes sobres os numeros de telefones
            if (!Util.listNullOrEmpty(clienteClimba.getListaTelefones())) {
                String numPrimario = null;
                String numSecundario = null;
                for (PedidoClienteTelefoneEcommerceClimba telefone : clienteClimba.getListaTelefones()) {
                    if (TelefoneClienteEcommerceClimba.PRIMARY.getId().equals(telefone.getTipo())) {
                        numPrimario = telefone.getNumero();
                    } else if (TelefoneClienteEcommerceClimba.SECUNDARY.getId().equals(telefone.getTipo())) {
                        numSecundario = telefone.getNumero();
                    }
                }

                //-- Primeiro numero eh o telefone
                if (!Util.stringNullOrEmpty(numPrimario)) {
                    entidade.setTelefone(this.montaNumeroTelefone(numPrimario));
                }

                //-- Segundo numero eh o celular
                if (!Util.stringNullOrEmpty(numSecundario)) {
                    entidade.setCelular(this.montaNumeroTelefone(numSecundario));
                }
            }

            //-- Setando os dados de endereco do cliente
            Endereco endereco = new Endereco();
            endereco.setBairro(parametrosEnderecoPedido.getBairro());
            endereco.setEndereco(parametrosEnderecoPedido.getRua());
            endereco.setNumero(this.getNumeroEndereco(parametrosEnderecoPedido.getNumero()));
            endereco.setComplemento(parametrosEnderecoPedido.getComplemento());
            endereco.setCep(parametrosEnderecoPedido.getCep());
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(parametrosEnderecoPedido.getEstado());
            if (estado != null) {
                Cidade cidade = this.buscarCadastrarCidade(sessao, parametrosEnderecoPedido.getCidade(),
                        estado.getId(), endereco.getCep());
                if (cidade != null) {
                    endereco.setIdCidade(cidade.getId());
                    endereco.setIdEstado(cidade.getIdEstado());
                }
                endereco.setIdPais(estado.getIdPais());
            }

            if (Util.longNullOuZero(endereco.getIdEstado())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
            }
            entidade.setEndereco(endereco);

            this.gravarEntidade(sessao, entidade);
        }

        return entidade;
    }

    private String montaNumeroTelefone(String numero) {
        String telefone = "";
        if (!Util.stringNullOrEmpty(numero)) {
            if (numero.startsWith("")) {
                numero = numero.substring(2);
            }

            if (!numero.startsWith("")) {
                numero = "".concat(numero);
            }

            if (numero.length() > 11) {
                return Util.formatarString(Util.zeroEsquerda(numero, 12), TipoMascara.TELEFONE_9_DIGITOS.getId());
            } else {
                return Util.formatarString(Util.zeroEsquerda(numero, 11), TipoMascara.TELEFONE.getId());
            }
        }

        return telefone;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao,
            ConfiguracaoEcommerce configuracao, AbstractDav dav, String codigoEcommerce, PedidoEcommerce pedidoEcommerce) {
        PedidoEcommerceClimba pedido = (PedidoEcommerceClimba) pedidoEcommerce;
        //-- Sem mudanca de situacao, mantem o status atual do DAV
        StatusPedidoEcommerce retorno = dav.getIdStatusPedidoEcommerce();

        if (retorno != null && retorno.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO)
                || pedido.getStatus().equals(StatusPedidoEcommerceClimba.CANCELADO.getId())) {
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && StatusPedidoEcommerceClimba.CANCELADO.getId().equals(pedido.getStatus())) {
                retorno = StatusPedidoEcommerce.CANCELADO;
            } else {
                retorno = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
            }
        } else {
            if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
                retorno = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
                if (StatusPedidoEcommerceClimba.FATURADO.getId().equals(pedido.getStatus()) || StatusPedidoEcommerceClimba.EM_SEPARACAO.getId().equals(pedido.getStatus())
                        || StatusPedidoEcommerceClimba.ENVIADO.getId().equals(pedido.getStatus()) || StatusPedidoEcommerceClimba.ENTREGUE.getId().equals(pedido.getStatus())) {
                    retorno = StatusPedidoEcommerce.NF_EMITIDA;
                }
            } else {

                if (StatusPedidoEcommerceClimba.PAGAMENTO_CONFIRMADO.getId().equals(pedido.getStatus())
                        || StatusPedidoEcommerceClimba.PAGAMENTO_AUTORIZADO.getId().equals(pedido.getStatus())) {
                    retorno = this.getStatusPadraoPedidoAprovado();
                }
            }
        }

        return retorno;
    }

    @Override
    public void enviarMarcarPedidoImportadoNoEcommerce(ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoGerarPedido resultado) {
        if (dav != null && !Util.stringNullOrEmpty(dav.getCodigoECommerce())) {
            try {
                Map<String, String> parametrosURI = new ArrayMap<>();
                parametrosURI.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

                PedidoAtualizarEcommerceClimba pedidoTiny = new PedidoAtualizarEcommerceClimba();
                pedidoTiny.setPedidoExportadoParaErp(true);

                enviarPatch(configuracao, PATCH_PEDIDO, parametrosURI, pedidoTiny);
            } catch (UnicoServicoIndisponivelException ex) {
                resultado.setAvisos(XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
            } catch (IOException ex) {
                resultado.setAvisos(XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
            }
        }
    }

    public void enviarNotaFiscalEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav,
            NotaFiscal notaFiscal, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        String tipodefrete = "";

        PedidoFaturadoEcommerceClimba params = new PedidoFaturadoEcommerceClimba();
        params.setNumero(Integer.parseInt(notaFiscal.getNumeroNotaFiscal()));
        params.setChaveNfe(notaFiscal.getChaveNfe());
        params.setIdOperadorLogistico(tipodefrete);
        params.setXmlEncode64(Base64.encodeBase64String(notaFiscal.getArquivoXmlAutorizada()));
        params.setQuantidadeVolumes(notaFiscal.getQuantidade().intValue());
        Map<String, String> parametrosURI = new ArrayMap<>();
        parametrosURI.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_PEDIDO_NOTAFISCAL, parametrosURI, params);
        if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            resultado.somaQuantidadeNfeEnviadas();
            if (!Util.stringNullOrEmpty(resposta.getRetorno().toString())) {
                this.atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, resposta.getRetorno().toString(), resultado);
            }
        } else {
            String rejeicao = this.trataRejeicaoRetorno(resposta);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode("") + rejeicao);
        }
    }

    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao,
            AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        Map<String, String> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDO, params, null);
        if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            return JSONUtil.getObject(resposta.getRetorno(), PedidoEcommerceClimba.class);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}
