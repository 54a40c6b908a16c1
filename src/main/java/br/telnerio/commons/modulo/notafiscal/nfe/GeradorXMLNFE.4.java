package br.telnerio.commons.modulo.notafiscal.nfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.LocalRetirada;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.InscricaoEstadualContribuinteSubstitutoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {
    private NotaFiscal notaFiscal;
    private Filial filial;
    private List<Produto> produtos;

    private EmitenteNFE getEmitenteNFE(ParametrosNotaFiscalInterface parametrosNotaFiscal) {
        EmitenteNFE emitenteNFE = new EmitenteNFE();
        if (Util.apenasNumeros(filial.getCnpj()).length() == 11) {
            emitenteNFE.setCpf(filial.getCnpj());
        } else {
            emitenteNFE.setCnpj(filial.getCnpj());
        }
        emitenteNFE.setRazaoSocial(filial.getRazaoSocialCompleta());
        emitenteNFE.setNomeFantasia(filial.getNome());

        EnderecoNFE enderecoNFE = new EnderecoNFE();
        enderecoNFE.setLogradouro(filial.getEndereco());
        enderecoNFE.setNumero(filial.getNumero());
        if (!Util.stringNullOrEmpty(filial.getComplemento())) {
            enderecoNFE.setComplemento(filial.getComplemento());
        }
        enderecoNFE.setBairro(filial.getBairro());
        enderecoNFE.setCep(filial.getCep());
        enderecoNFE.setFone(buscarTelefone(filial.getTelefone()));

        Cidade cidade = CacheSistema.getInstance().getCidade(filial.getIdCidade());
        enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
        enderecoNFE.setCidade(cidade.getNome());

        Estado estado = CacheSistema.getInstance().getEstado(filial.getIdEstado());
        enderecoNFE.setEstado(estado.getCodigo());

        Pais pais = CacheSistema.getInstance().getPais(estado.getIdPais());
        enderecoNFE.setCodigoPais(pais.getCodigoIbge());
        enderecoNFE.setPais(pais.getNome());

        emitenteNFE.setEndereco(enderecoNFE);
        emitenteNFE.setInscricaoEstadual(filial.getInscricaoEstadual());

        // Obtem IE Substituta quando houver e solicitar o uso
        InscricaoEstadualContribuinteSubstituto ieSub = null;
        if (parametrosNotaFiscal.isConsideraInscricaoEstadualSub()) {
            ieSub = InscricaoEstadualContribuinteSubstitutoRN.getInstance().buscaPorFilialEstado(filial.getId(), notaFiscal.getIdEstado());
        }

        /* Havendo IE Substituta ou a IE Emitente estando cadastrada na Filial deve ser passado no XML */
        if (ieSub != null) {
            emitenteNFE.setInscricaoEstadualST(ieSub.getInscricaoEstadual());
        } else if (!Util.stringNullOrEmpty(filial.getInscricaoEstadualST())) {
            emitenteNFE.setInscricaoEstadualST(filial.getInscricaoEstadualST());
        }

        // Caso na filial esteja preenchido os dados referentes ao ISSQN, adicionar as informacoes ao XML
        if (!Util.stringNullOrEmpty(filial.getInscricaoMunicipal())) {
            emitenteNFE.setInscricaoMunicipal(filial.getInscricaoMunicipal());
            emitenteNFE.setCnae(Util.zeroEsquerda(Util.apenasNumeros(filial.getCnae()), 7));
        }

        emitenteNFE.setCodigoRegimeTributario(FilialRN.getInstance().buscarRegimeTributarioNFE(filial, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));

        return emitenteNFE;
    }

    private DestinatarioNFE getDestinatarioNFE() throws UnicoMensagemUsuarioException {
        Entidade entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
        Estado estado = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstado());

        DestinatarioNFE destinatarioNFE = new DestinatarioNFE();
        if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            String cnpjCpf = notaFiscal.getCnpjCpf();
            cnpjCpf = Util.apenasNumeros(cnpjCpf);
            if (cnpjCpf.length() == 11) {
                destinatarioNFE.setCpf(cnpjCpf);
            } else {
                destinatarioNFE.setCnpj(cnpjCpf);
            }
            destinatarioNFE.setNome(notaFiscal.getRazaoSocial());
        } else {
            destinatarioNFE.setIdEstrangeiro(notaFiscal.getCnpjCpf());
        }

        // Adiciona o codigo da entidade no final da razao social do destinatario conforme a propriedade 265
        if (filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO) {
            String razaoSocial = notaFiscal.getRazaoSocial();

            if (!notaFiscal.isTransferencia() && !notaFiscal.isNotaDesagregacaoInsumos()
                    && PropriedadeRN.getInstance().getPropriedade(filial, 265).equals(XorStringDecoderB.decode(""))) {
                String sufixdoCodEntidade = XorStringDecoderB.decode("") +
                        entidade.getCodigo() +
                        XorStringDecoderB.decode("");

                if (razaoSocial.length() + sufixdoCodEntidade.length() > 60) {
                    int diff = razaoSocial.length() + sufixdoCodEntidade.length() - 60;
                    razaoSocial = razaoSocial.substring(0, razaoSocial.length() - diff);
                }
                razaoSocial += sufixdoCodEntidade;
            }


            destinatarioNFE.setNome(razaoSocial);
        } else {
            destinatarioNFE.setNome(XorStringDecoderB.decode(""));
        }
        // Preenchendo endereco do destinatario
        EnderecoNFE enderecoNFE = new EnderecoNFE();
        enderecoNFE.setLogradouro(notaFiscal.getEndereco());
        enderecoNFE.setNumero(notaFiscal.getNumeroEndereco());
        if (!Util.stringNullOrEmpty(notaFiscal.getComplemento())) {
            enderecoNFE.setComplemento(notaFiscal.getComplemento());
        }
        enderecoNFE.setBairro(notaFiscal.getBairro());
        if (!Util.stringNullOrEmpty(Util.apenasNumeros(notaFiscal.getCep()))) {
            enderecoNFE.setCep(notaFiscal.getCep());
        }
        enderecoNFE.setFone(buscarTelefone(notaFiscal.getTelefone()));

        Cidade cidade = CacheSistema.getInstance().getCidade(notaFiscal.getIdCidade());
        if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            // Destinatario estrangeiro: codigo de municipio 9999999 (codigo IBGE generico para exterior)
            enderecoNFE.setCodigoCidade(9999999L);
            enderecoNFE.setCidade(XorStringDecoderB.decode(""));
        } else {
            enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
            enderecoNFE.setCidade(cidade.getNome());
        }
        enderecoNFE.setEstado(estado.getCodigo());

        Pais pais = CacheSistema.getInstance().getPais(notaFiscal.getIdPais());
        enderecoNFE.setCodigoPais(pais.getCodigoIbge());
        enderecoNFE.setPais(pais.getNome());
        destinatarioNFE.setEndereco(enderecoNFE);

        String inscricaoEstadual = notaFiscal.getInscricaoEstadual();

        destinatarioNFE.setInscricaoEstadual(null);
        TipoContribuinte tipoContribuinte = notaFiscal.getTipoContribuinte();
        if (tipoContribuinte == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        destinatarioNFE.setIndicadorIEDestinatario(tipoContribuinte);

        boolean isNaoContribuinteParaENviarIE = !Util.stringNullOrEmpty(inscricaoEstadual) && tipoContribuinte.equals(TipoContribuinte.NAO_CONTRIBUINTE) &&
                PropriedadeRN.getInstance().getPropriedade(filial, 691).equals(XorStringDecoderB.decode(""));

        if (tipoContribuinte.isIeObrigatoria() || isNaoContribuinteParaENviarIE) {
            destinatarioNFE.setInscricaoEstadual(inscricaoEstadual);
        }

        if (Util.stringNullOrEmpty(entidade.getInscricaoSuframa())) {
            // A tag suframa é obrigatoria quando a nota possui algum benficio/incentivo, se n possuir a tag não é coberta
            if (notaFiscalPossuiIncentivoSuframa()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        } else {
            destinatarioNFE.setSuframa(entidade.getInscricaoSuframa());
        }
        if (!Util.stringNullOrEmpty(entidade.getEmail()))
            destinatarioNFE.setEmail(entidade.getPrimeiroEmail());

        return destinatarioNFE;
    }

    private EnderecoNFE getEnderecoEntregaNFE() {
        EnderecoNFE enderecoNFE = null;
        if (!Util.stringNullOrEmpty(notaFiscal.getEnderecoEntrega())) {
            enderecoNFE = new EnderecoNFE();
            String cnpjCpfEntrega = Util.apenasNumeros(notaFiscal.getCnpjCpfEntrega());
            if (Util.stringNullOrEmpty(cnpjCpfEntrega)) {
                cnpjCpfEntrega = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            }

            if (cnpjCpfEntrega.length() == 11) {
                enderecoNFE.setCpf(cnpjCpfEntrega);
            } else if (cnpjCpfEntrega.length() == 14) {
                enderecoNFE.setCnpj(cnpjCpfEntrega);
            }

            if (!Util.stringNullOrEmpty(notaFiscal.getRazaoSocialNomeEntrega()))
                enderecoNFE.setRazaoSocialNome(notaFiscal.getRazaoSocialNomeEntrega());

            enderecoNFE.setLogradouro(notaFiscal.getEnderecoEntrega());

            String numeroEndereco = Util.removerAcentos(notaFiscal.getNumeroEnderecoEntrega());

            if (numeroEndereco.length() > 60)
                numeroEndereco = numeroEndereco.substring(0, 60);

            enderecoNFE.setNumero(numeroEndereco);

            String fone = buscarTelefone(notaFiscal.getCelularEntrega());

            if (fone == null)
                fone = buscarTelefone(notaFiscal.getTelefoneEntrega());

            enderecoNFE.setFone(fone);

            if (!Util.stringNullOrEmpty(notaFiscal.getComplementoEntrega())) {
                enderecoNFE.setComplemento(notaFiscal.getComplementoEntrega());
            }

            enderecoNFE.setBairro(notaFiscal.getBairroEntrega());

            Cidade cidade = CacheSistema.getInstance().getCidade(notaFiscal.getIdCidadeEntrega());
            if (cidade != null) {
                enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
                enderecoNFE.setCidade(cidade.getNome());
            }

            Estado estado = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstadoEntrega());
            if (estado != null) {
                enderecoNFE.setEstado(estado.getCodigo());
                Pais pais = CacheSistema.getInstance().getPais(estado.getIdPais());
                if (pais != null) {
                    enderecoNFE.setCodigoPais(pais.getCodigoIbge());
                    enderecoNFE.setPais(pais.getNome());
                }
            }

            String cepEntrega = Util.apenasNumeros(notaFiscal.getCepEntrega());
            if (!Util.stringNullOrEmpty(cepEntrega)) {
                if (cepEntrega.length() == 8) {
                    enderecoNFE.setCep(cepEntrega);
                }
            }

            if (!Util.stringNullOrEmpty(notaFiscal.getEmailEntrega())) {
                enderecoNFE.setEmail(notaFiscal.getEmailEntrega());
            }
        }

        return enderecoNFE;
    }

    private EnderecoNFE getEnderecoRetiradaNFE() {
        EnderecoNFE enderecoNFE = null;
        if (!Util.longNullOuZero(notaFiscal.getIdLocalRetirada())) {
            LocalRetiradaRN localRetiradaRN = LocalRetiradaRN.getInstance();

            LocalRetirada localRetirada = localRetiradaRN.buscarPorId(notaFiscal.getIdLocalRetirada());
            if (localRetirada == null)
                return null;
            enderecoNFE = new EnderecoNFE();
            if (TipoPessoa.FISICA.equals(localRetirada.getTipoPessoa())) {
                enderecoNFE.setCpf(localRetirada.getCnpjCpf());
            } else {
                enderecoNFE.setCnpj(localRetirada.getCnpjCpf());
            }

            if (!Util.stringNullOrEmpty(localRetirada.getRazaoSocialNome()))
                enderecoNFE.setRazaoSocialNome(localRetirada.getRazaoSocialNome());

            enderecoNFE.setLogradouro(localRetirada.getLogradouro());

            enderecoNFE.setNumero(Util.removerAcentos(localRetirada.getNumero()));

            String fone = buscarTelefone(localRetirada.getTelefone());
            if (!Util.stringNullOrEmpty(fone)) {
                enderecoNFE.setFone(fone);
            }

            if (!Util.stringNullOrEmpty(localRetirada.getComplemento())) {
                enderecoNFE.setComplemento(localRetirada.getComplemento());
            }

            enderecoNFE.setBairro(localRetirada.getBairro());

            Cidade cidade = CacheSistema.getInstance().getCidade(localRetirada.getIdCidade());
            if (cidade != null) {
                enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
                enderecoNFE.setCidade(cidade.getNome());
            }

            Estado estado = CacheSistema.getInstance().getEstado(localRetirada.getIdEstado());
            if (estado != null) {
                enderecoNFE.setEstado(estado.getCodigo());
                Pais pais = CacheSistema.getInstance().getPais(estado.getIdPais());
                if (pais != null) {
                    enderecoNFE.setCodigoPais(pais.getCodigoIbge());
                    enderecoNFE.setPais(pais.getNome());
                }
            }

            String cep = Util.apenasNumeros(localRetirada.getCep());
            if (!Util.stringNullOrEmpty(cep)) {
                if (cep.length() == 8) {
                    enderecoNFE.setCep(cep);
                }
            }

            if (!Util.stringNullOrEmpty(localRetirada.getEmail())) {
                enderecoNFE.setEmail(localRetirada.getEmail());
            }

            String inscricaoEstadual = Util.apenasNumeros(localRetirada.getInscricaoEstadual());
            if (!Util.stringNullOrEmpty(inscricaoEstadual)) {
                enderecoNFE.setInscricaoEstadual(inscricaoEstadual);
            }
        }
        return enderecoNFE;
    }

    private List<DetalheNFE> getItens(Sessao sessao, ParametrosNotaFiscalInterface parametrosNotaFiscal, IdentificacaoNFE identificacaoNFE) throws UnicoMensagemUsuarioException {
        List<DetalheNFE> detalhes = new ArrayList<>();
        for (NotaFiscalItem notaFiscalItem : getNotaFiscalItems()) {
            if (notaFiscalItem.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                DetalheNFE detalhe = getDetalheNFE(sessao, notaFiscalItem, parametrosNotaFiscal, identificacaoNFE);
                detalhes.add(detalhe);
            }
        }

        carregarDavREIntermediador(sessao);

        return detalhes;
    }

    private DetalheNFE getDetalheNFE(Sessao sessao, NotaFiscalItem notaFiscalItem, ParametrosNotaFiscalInterface parametrosNotaFiscal, IdentificacaoNFE identificacaoNFE) throws UnicoMensagemUsuarioException {
        // Busca a natureza de operacao (CFOP) do proprio item
        NaturezaOperacao operacaoProduto = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscalItem.getIdCfop());

        if (operacaoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") +
                            notaFiscalItem.getProduto() +
                            XorStringDecoderB.decode(""));

        }
        Produto produto = CacheSistema.getInstance().getProduto(notaFiscalItem.getIdProduto());
        if (!operacaoProduto.isDesconsiderarRedBenefPisCofins()) {
            produtos.add(produto);
        }

        ProdutoNFE produtoNFE = getProdutoNFE(sessao, notaFiscalItem, parametrosNotaFiscal, identificacaoNFE, operacaoProduto);
        ImpostoNFE impostoNFE = getImpostoNFE(
                notaFiscalItem, parametrosNotaFiscal, sessao, identificacaoNFE, operacaoProduto, produto
        );

        Entidade entidade = null;
        if (!notaFiscal.isNotaDesagregacaoInsumos()) {
            entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
        }
        NotaFiscalItemRN notaFiscalItemRN = NotaFiscalItemRN.getInstance();
        TipoNotaFiscal tipoNotaFiscal = notaFiscal.isNotaEntrada() ? TipoNotaFiscal.ENTRADA : TipoNotaFiscal.SAIDA;
        String informacoesAdicionais = notaFiscalItemRN.gerarInformacaoAdicional(notaFiscalItem, produto, entidade, tipoNotaFiscal, filial, notaFiscal.isTransmissaoPdv());
        if (Util.stringNullOrEmpty(informacoesAdicionais))
            informacoesAdicionais = null;
        DetalheNFE detalheNFE = new DetalheNFE(notaFiscalItem.getContador(), produtoNFE, impostoNFE, informacoesAdicionais);
        if (isDevolucaoIpiNaoContribuinteIPI(identificacaoNFE, operacaoProduto.isForcarIpiDevolvido())) {
            detalheNFE.setTributosDevolvidos(getTributosDevolvidosNFE(notaFiscalItem));
        }


        return detalheNFE;
    }



}
