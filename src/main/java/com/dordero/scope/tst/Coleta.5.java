package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.MensagensColeta;
import com.dordero.scope.ParamColeta;
import com.dordero.scope.ParamColetaExt;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeObtemDadosCrediarioCredito;
import com.dordero.scope.SessaoTransacao;
import com.dordero.scope.StRecCel;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Coleta {
    private Scope scope;
    
    private ParamColeta paramColeta;
    private ParamColetaExt paramColetaExt;
    private StRecCel recCel;
    private ConfiguracoPDV config;
    boolean bEfetuouConsulta = false;
    
    private int  viaReimpressao = 0;

    List<String> listaTokensRecorrencia;

    private void printOpcoesTesteGetPin(List<DadosTestesPPGetPin> listInputEspecificoPP) {
        int i=1;
        System.out.println("Opcoes de teste digitacao do PIN com chave Triple Des");

        for (DadosTestesPPGetPin wk : listInputEspecificoPP) {
            System.out.printf("%02d|WK=%-32.32s|PIN<%02d>=%12.12s|\n", i++,
                    wk.getWk(), wk.getDecryptedPin().length(), wk.getDecryptedPin());
        }
    }


    /**
     * Starts a pinpad data entry of the chosen kind with the given minimum and maximum sizes. It
     * then polls until the pinpad stops answering 1. The typed data is shown only when the final
     * rc is 0.
     */
    private int solicitaDigitacaoDadosPP() throws IOException {
        int rc;

        int minimo, maximo, tipoDado;

        tipoDado = obtemQualDadoSolicitar();
        minimo = readInteger("Tamanho minimo do dados");
        maximo = readInteger("Tamanho maximo do dados");

        rc = scope.ppStartGetData(tipoDado, minimo, maximo);
        if (rc != 0) {
            exibeRetornoPP(scope, rc);
            return rc;
        }

        Buffer pinBuffer = new Buffer();
        // repete enquanto o pinpad responder 1 (aguardando)
        while (true) {
            rc = scope.ppGetData(pinBuffer);
            if (rc != 1) {
                break;
            }
        }
        if (rc == 0) {
            showMessage("Dado digitado = [" + pinBuffer.buffer + "]");
        }

        return rc;
    }

    /**
     * Builds a menu title and options, either typed in or fixed, and shows the menu on the pinpad.
     * The chosen option is shown only when the final rc is 0.
     */
    private int solicitaEscolherOpcaoMenuPP() throws IOException{
        int rc;
        String titulo;
        String opcoes;

        if (getTipoTesteMenuPP() == 1) {
            titulo = getPPMenuTitulo();
            opcoes = getPPMenuOpcoes();
        } else {
            titulo = "Selecione, por favor:";
            // The fixed options use the same encoding as getPPMenuOpcoes: each option is preceded
            // by its length in two digits.
            opcoes = "175.Chamado Tecnico111.Consultas073.Ajuda08Voltar!!";
        }

        System.out.println("Coleta.solicitaEscolherOpcaoMenuPP(" + titulo + "," + opcoes + ")");

        rc = scope.ppStartOptionMenu(titulo, opcoes);
        if (rc != 0) {
            return rc;
        }

        Buffer opcaoEscolhida = new Buffer();
        // repete enquanto o pinpad responder 1 (aguardando)
        while (true) {
            rc = scope.ppOptionMenu(opcaoEscolhida);
            if (rc != 1) {
                break;
            }
        }

        if (rc == 0) {
            this.showMessage("Opcao escolhida -> [" + opcaoEscolhida.buffer + "]");
        }

        return rc;
    }

    /**
     * Each option is read with a 16 character limit. A count of zero or less gives an empty
     * string.
     */
    private String getPPMenuOpcoes() {
        List<String> opcoes = new ArrayList<>();
        String sOpcao;
        int qtde;
        qtde = readInteger("Quantas opcoes tera o menu");
        System.out.println("Digite as opcoes do menu");

        for (int i = 0; i < qtde; i++) {
            System.out.printf("Opcao %02d: ", i + 1);
            sOpcao = readLine(16);
            opcoes.add(sOpcao);
        }

        // cada opcao vai prefixada pelo seu tamanho com dois digitos
        StringBuffer sret = new StringBuffer();
        String item;
        for (int i = 0; i < opcoes.size(); i++) {
            item = opcoes.get(i);
            // An option "Sim" becomes "03Sim". Options "Sim" and "Nao" together give "03Sim03Nao".
            sret.append(String.format("%02d%s", item.length(), item));
        }

        return sret.toString();
    }

    private String getPPMenuTitulo() {
        String titulo;
        System.out.print("Digite o titulo do menu: ");
        titulo = readLine(32);
        return titulo;
    }

    private int getTipoTesteMenuPP() {
        System.out.println("Qual teste de menu de pinpad:");
        System.out.println("1 - digitar o titulo e as opcoes");
        System.out.println("2 - titulo e opcoes fixas");

        return readInteger("Opcao");
    }

    private int obtemTipoCanal() {
        System.out.println("Escolha o tipo de comunicacao do pinpad\n");
        System.out.printf("%02d - %s\n", 0, "verificar o arquivo scope.ini");
        System.out.printf("%02d - %s\n", 1, "porta serial");
        System.out.printf("%02d - %s\n", 2, "porta USB");
        System.out.printf("%02d - %s\n", 3, "bluetooth");

        return readInteger("Opcao");
    }


    private int obtemQualDadoSolicitar() {
        System.out.println("\nEscolha um dado para digitacao no pinpad");
        System.out.printf("%02d - %s\n", 1,    "DDD");
        System.out.printf("%02d - %s\n", 2,    "Redigitacao do DDD");
        System.out.printf("%02d - %s\n", 3,    "Telefone");
        System.out.printf("%02d - %s\n", 4,    "Redigitacao do telefone");
        System.out.printf("%02d - %s\n", 5,    "DDD + telefone");
        System.out.printf("%02d - %s\n", 6,    "Redigitacao do DDD + telefone");
        System.out.printf("%02d - %s\n", 7,    "CPF");
        System.out.printf("%02d - %s\n", 8,    "Redigitacao do CPF");
        System.out.printf("%02d - %s\n", 9,    "RG");
        System.out.printf("%02d - %s\n", 10,   "Redigitacao do RG");
        System.out.printf("%02d - %s\n", 11,   "Ultimos 4 digitos do cartao");
        System.out.printf("%02d - %s\n", 12,   "Codigo de seguranca");
        System.out.printf("%02d - %s\n", 13,   "CNPJ");
        System.out.printf("%02d - %s\n", 14,   "Redigitacao do CNPJ");
        System.out.printf("%02d - %s\n", 15,   "Data (DDMMAAAA)");
        System.out.printf("%02d - %s\n", 16,   "Data (DDMMAA)");
        System.out.printf("%02d - %s\n", 17,   "Data (DDMM)");
        System.out.printf("%02d - %s\n", 18,   "Dia (DD)");
        System.out.printf("%02d - %s\n", 19,   "Mes (MM)");
        System.out.printf("%02d - %s\n", 20,   "Ano (AA)");
        System.out.printf("%02d - %s\n", 21,   "Ano (AAAA)");
        System.out.printf("%02d - %s\n", 22,   "Data de Nascimento (DDMMAAAA)");
        System.out.printf("%02d - %s\n", 23,   "Data de Nascimento (DDMMAA)");
        System.out.printf("%02d - %s\n", 24,   "Data de Nascimento (DDMM)");
        System.out.printf("%02d - %s\n", 25,   "Dia do Nascimento (DD)");
        System.out.printf("%02d - %s\n", 26,   "Mes do Nascimento (MM)");
        System.out.printf("%02d - %s\n", 27,   "Ano do Nascimento (AA)");
        System.out.printf("%02d - %s\n", 28,   "Ano do Nascimento (AAAA)");
        System.out.printf("%02d - %s\n", 29,   "Identificacao");
        System.out.printf("%02d - %s\n", 30,   "Codigo de Fidelidade");
        System.out.printf("%02d - %s\n", 31,   "Numero da Mesa");
        System.out.printf("%02d - %s\n", 32,   "Quantidade de Pessoas");
        System.out.printf("%02d - %s\n", 33,   "Quantidade");
        System.out.printf("%02d - %s\n", 34,   "Numero da Bomba");
        System.out.printf("%02d - %s\n", 35,   "Numero da Vaga");
        System.out.printf("%02d - %s\n", 36,   "Numero do Guiche / Caixa");
        System.out.printf("%02d - %s\n", 37,   "Codigo do Vendedor");
        System.out.printf("%02d - %s\n", 38,   "Codigo do Garcom");
        System.out.printf("%02d - %s\n", 39,   "Nota do Atendimento");
        System.out.printf("%02d - %s\n", 40,   "Numero da Nota Fiscal");
        System.out.printf("%02d - %s\n", 41,   "Numero da Comanda");
		System.out.printf("%02d - %s\n", 42,   "Placa do Veiculo");
		System.out.printf("%02d - %s\n", 43,   "Quilometragem");
		System.out.printf("%02d - %s\n", 44,   "Quilometragem Inicial");
		System.out.printf("%02d - %s\n", 45,   "Quilometragem Final");
		System.out.printf("%02d - %s\n", 46,   "Porcentagem");
		System.out.printf("%02d - %s\n", 47,   "Pesquisa de Satisfacao (0 a 10)");
		System.out.printf("%02d - %s\n", 48,   "Avalie Atendimento (0 a 10)");


        return readInteger("Opcao");
    }

    /**
     * Waits for a single key press on the pinpad. The start rc is shown only on failure, and the
     * final rc is returned as is.
     */
    private int obtemTeclaPP() throws IOException {
        int rc;

        rc = scope.ppStartGetKey();
        if (rc != 0) {
            exibeRetornoPP(scope, rc);
            return rc;
        }

        System.out.println("PRESSIONE UMA TECLA NO PINPAD");
        // repete enquanto o pinpad responder 1 (aguardando)
        while (true) {
            rc = scope.ppGetKey();
            if (rc != 1) {
                break;
            }
        }
        return rc;
    }

    /**
     * Fewer than three arguments make the program ask for company, branch and PDV. Otherwise the
     * first three arguments are used in that order, and any extra ones are ignored.
     */
    private void setConnParameters(String[] args) {
        if (args.length < 3) {
            config.setEmpresa(readInteger("Digite o codigo da empresa"));
            config.setFilial(readInteger("Digite o codigo da filial"));
            config.setPdv(readInteger("Digite o codigo da PDV"));
        } else {
            config.setEmpresa(args[0]);
            config.setFilial(args[1]);
            config.setPdv(args[2]);
        }

    }

    /**
     * Runs one step of the collection loop. It waits for a status, handles that status and passes
     * the result back through resumeParam. Returns true only when the caller should poll again. It
     * returns false when the transaction is finished or when resumeParam fails with any code other
     * than 65296.
     */
    private boolean processTransaction(ParametrosColetados coleta, int codBandeira) {
        int rc;
        boolean bVerificouBandeira = false;
        int status;

        // aguarda enquanto o status for 65024
        while ((status = scope.status()) == 65024) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }

        // Resets work, action and capture type before each status is handled. Values from the
        // previous step therefore do not leak into resumeParam. Cases that do not set them send an
        // empty work string, action 0 and capture type 4.
        coleta.setStatus(status);
        coleta.setWork("");
        coleta.setAcao((char) 0);
        coleta.setTipoCaptura(4);

        showMessageError("scope.Status", status);

        if (!coleta.isTransacaoConcluida()){
            // Status 64756 reads its parameters into paramColetaExt rather than paramColeta. Its
            // switch case then uses that extended structure in solicitaEntradaEspecial.
            if (coleta.getStatus() == 64756) {
                scope.getParamExt(coleta.getStatus(), paramColetaExt);

                exibeMsgFluxoExt(paramColetaExt);
            } else {
                scope.getParam(coleta.getStatus(), paramColeta);
                // For 64647, messages are shown here only when the dynamic menu is off. With the
                // menu on, exibeMenuCapturaEscolha shows its own content further down.
                if (coleta.getStatus() == 64647) {
                    if (!config.isExibeMenuDinamico()) {
                        exibeMsgs(paramColeta.getMsgCl1(), paramColeta.getMsgCl2(),
                                paramColeta.getMsgOp1(), paramColeta.getMsgOp2()
                        );
                    }
                } else {
                    exibeMsgs(paramColeta.getMsgCl1(), paramColeta.getMsgCl2(),
                            paramColeta.getMsgOp1(), paramColeta.getMsgOp2()
                    );
                }
            }

            switch (coleta.getStatus()) {
                /* ******************************************************************** */
                case 64512:
                case 64620:
                    coleta.setWork(this.readString("Cartao", 23));
                    // Capture type 32 is chosen when the typed card is recognised as track 2 data.
                    // Otherwise it stays at 4.
                    if (coleta.isTrilha2()) {
                        coleta.setTipoCaptura(32);
                    } else {
                        coleta.setTipoCaptura(4);
                    }
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64514:
                    // The token is saved only for recurring transactions. An empty answer counts
                    // as yes, just like "1". A nonzero rc from obtemTransacaoId silently skips
                    // saving the token, and the coupons are printed either way.
                    if (config.isTransacaoRecorrente()) {
                        String resposta = readString(
                                "@ Salvar cartao para transacao de recorrencia (0-NAO 1-SIM<ENTER>)",
                                1);
                        if (resposta.isEmpty() || resposta.equals("1")) {
                            SessaoTransacao sessaoTransacao = new SessaoTransacao();
                            rc = scope.obtemTransacaoId(sessaoTransacao);
                            if (rc == 0) {
                                listaTokensRecorrencia.add(sessaoTransacao.getId());
                            }
                        }

                    }
                    imprimeCupons();
                    break;

                /* ******************************************************************** */
                case 64520:
                    imprimeCheque();
                    break;
                /* ******************************************************************** */
                case 64529:
                    coleta.setWork(coletaSenha(paramColeta));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64530:
                    coleta.setWork(coletaControle());
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64539: {
                    // Clears the gift card query flag. Cases 64564 and 64767 therefore show query
                    // values only after a later 64651 sets it again.
                    bEfetuouConsulta = false;
                    ScopeObtemDadosCrediarioCredito dadosCredito = new ScopeObtemDadosCrediarioCredito();
                    // The request asks for version 1 and format 1. The plan menu is built from the
                    // returned text only when rc is 0.
                    dadosCredito.setVersao(1);
                    dadosCredito.setFormato(1);
                    rc = scope.obtemDadosCrediario(dadosCredito);
                    if (rc == 0) {
                        String msg = dadosCredito.getDadosCrediario();
                        System.out.printf("================================================\n");
                        System.out.printf("Buffer recebido no ScopeObtemDadosCrediarioCredito()\n");
                        System.out.printf("================================================\n");
                        System.out.println(msg);
                        requireKeyToContinue();

                        montaMenuPlanosCrediario(msg);
                        requireKeyToContinue();
                    }
                    break;
                }
                /* ******************************************************************** */
                case 64540: {
                    Buffer bsonDados = new Buffer(2048);
                    // The extra data is fetched into a 2048 byte buffer, but the return code and
                    // the contents are not used afterwards.
                    scope.obtemDadosAdicionais(0, bsonDados);

                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                }
                /* ******************************************************************** */
                case 64558:
                    // The messages in this case and in 64624 appear swapped: a failure with values
                    // prints "operadoras" and a failure with operators prints "lista de valores".
                    // Only the printed text is affected, not the flow.
                    if (!printListaValoresRecarga(getModeloListaValores(), recCel.recuperaValoresRecCel((byte) 2))) {
                        System.out.println("\nErro: operadoras nao disponiveis!");
                    } else {
                        coleta.setWork(this.readString("Valor", 6));
                    }
                    break;
                /* ******************************************************************** */
                case 64564:
                    exibeModoEntradaCartao();
                    if (bEfetuouConsulta) {
                        exibeValoresConsultaGiftCard();
                    }
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64579:
                    // Supplies a fixed work value instead of asking the user, then updates the
                    // value.
                    coleta.setWork("789626100107701");
                    atualizaValor();
                    break;
                /* ******************************************************************** */
                case 64580:
                    exibeListaMedicamentos();
                    break;
                /* ******************************************************************** */
                case 64624:
                    if (!printOperadorasRecarga(recCel.recuperaOperadorasRecCel((byte) 3))) {
                        System.out.println("\nErro: lista de valores nao disponivel!");
                    } else {
                        coleta.setWork(this.readString("Operadora", 5));
                    }
                    break;
                /* ******************************************************************** */
                case 64647:
                    if (config.isExibeMenuDinamico()) {
                        // When the menu is not confirmed, action 2 is sent. Work is always "1" on
                        // this path, and the break skips the generic read below.
                        if (!exibeMenuCapturaEscolha(paramColeta, codBandeira)) {
                            coleta.setAcao((char) 2);
                        }
                        coleta.setWork("1");
                        break;
                    }
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64651:
                    // The flag is set so that later gift card steps show the query. For
                    // codBandeira 36 the bill payment values are shown right away and the flag is
                    // cleared again.
                    bEfetuouConsulta = true;
                    if (codBandeira == 36) {
                        exibeValoresConsultaPagtoTitulo();
                        bEfetuouConsulta = false;
                    }
                    break;
                /* ******************************************************************** */
                case 64655: {
                    String xcoleta = readString("Coleta", 0);
                    coleta.setWork(xcoleta);
                    // Keeps the typed number as the reprint copy. Text that is not numeric falls
                    // back to 0.
                    viaReimpressao = convertStringToIntDefault(xcoleta, 0);

                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                }
                /* ******************************************************************** */
                case 64673:
                    trataResgateNaoMonetario(coleta);
                    break;
                /* ******************************************************************** */
                case 64702:
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    // The work value is a fixed text followed by today's date as yyyyMMdd. For
                    // example, a run on 5 March 2024 appends "20240305".
                    coleta.setWork("NUMERO DE SERIE DE FABRICACAO ECF 1234123456 "
                            + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())).toString());
                    break;
                /* ******************************************************************** */
                case 64710:
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    // The field is given directly through forneceCampo rather than through the
                    // work value, so work stays empty in resumeParam.
                    scope.forneceCampo('\u0019', "5497");
                    break;
                /* ******************************************************************** */
                case 64714:
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    coleta.setWork(obtemListaPrecos());
                    break;
                /* ******************************************************************** */
                case 64715: {
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    Buffer dadosEsperaAtendimento = new Buffer();
                    int handle = scope.obtemHandle(9);
                    int maxProd = 0;

                    // Handles of 0xFFFF or less are treated as invalid, so no fields are read.
                    // maxProd then stays 0 and the printout shows 0 unless the buffer already
                    // holds text.
                    if (handle > 0xFFFF) {
                        if (config.isExecucaoSegura()) {
                            // The maximum product count is read only in secure execution mode.
                            // Otherwise maxProd stays 0 when the product list is built.
                            scope.getCampoEx3(handle, 4194304, 0, 0, 0, 0, dadosEsperaAtendimento);
                            maxProd = convertStringToIntDefault(new String(dadosEsperaAtendimento.bArray, 0,
                                    getTamArrayByte(dadosEsperaAtendimento.bArray)), 0);
                        }
                        // This call reuses the same buffer, so the "Maximo Produtos" line prints
                        // whatever this later read left there. That can differ from maxProd.
                        scope.getCampoEx2(handle, 0, 0, 256, 0, dadosEsperaAtendimento);
                    }
                    System.out.printf("\nMaximo Produtos: [%d] \n", convertStringToIntDefault(
                            new String(dadosEsperaAtendimento.bArray, 0, getTamArrayByte(dadosEsperaAtendimento.bArray)), 0));

                    // The goods list is supplied through forneceCampo. The work value sent to
                    // resumeParam stays empty.
                    scope.forneceCampo('\u001b', obtemListaMercadorias(maxProd));

                    break;
                }
                /* ******************************************************************** */
                case 64725:
                    // Bandeira 310 selects the SGF supplier list. Any other bandeira shows the
                    // SAVS list.
                    if (paramColeta.getBandeira() == 310) {
                        exibeListaFornecedoresSGF();
                    } else {
                        exibeListaFornecedoresSAVS();
                    }
                    coleta.setWork(this.readString("Codigo do fornecedor",0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64726:
                    exibeListaProdutosSAVS();
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64732:
                    coleta.setWork(this.readString("Nro Pontos", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64733:
                    exibeListaProdutosSGF();
                    coleta.setWork(this.readString("Codigo Produto", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64734:
                    exibeListaFaixasSGF();
                    coleta.setWork(this.readString("Codigo ", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64748:
                    if (codBandeira == 36) {
                        exibeDadosConsultaBACEN();
                    }
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64750: {
                    StRecCel.stREC_CEL_ID_OPERADORA_BANRISUL listaOper = recCel.recuperaOperadorasRecCelOnline((byte) 4);
                    if (!printOperadorasRecargaOnline(listaOper)) {
                        System.out.println("\nErro: lista de valores nao disponivel!");
                    } else {
                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // input. The read is limited to one character, so the index can only be 0
                        // to 9.
                        int idx = Integer.parseInt(this.readString("Idx da operadora online",1));
                        coleta.setWork(obtemOperadorasRecargaOnline(idx, listaOper));
                    }
                    break;
                }
                /* ******************************************************************** */
                case 64751:
                    if (!printListaValoresRecargaOnline(getModeloListaValores(), recCel.recuperaValoresRecCelOnline((byte) 5))) {
                        System.out.println("\nErro: operadoras nao disponiveis!");
                    } else {
                        coleta.setWork(this.readString("Valor", 6));
                    }
                    break;
                /* ******************************************************************** */
                case 64756: {
                    int handle = scope.obtemHandle(9);
                    // A handle above 0xFFFF is required before fields are read from it, as in case
                    // 64715.
                    if (handle > 0xffff) {
                        int bandeira = obtemCampoCodBandeira(handle);
                        if (bandeira == 414 && config.isExibeProdutosTicketLog()) {
                            exibeProdutosTicketLog(handle);
                        }
                    }

                    solicitaEntradaEspecial(paramColetaExt, coleta);
                    break;
                }
                /* ******************************************************************** */
                case 64759:
                    forneceDadosSplitPagamento();
                    break;
                /* ******************************************************************** */
                case 64764:
                case 64765:
                case 64766:
                    // bVerificouBandeira is local and starts false on every call. The application
                    // attributes are therefore checked each time one of these statuses arrives.
                    if (!bVerificouBandeira) {
                        verificaAtributosAplic();
                        bVerificouBandeira = true;
                    }
                    break;
                /* ******************************************************************** */
                case 64767:
                    coleta.setWork("");
                    if (bEfetuouConsulta) {
                        exibeValoresConsultaGiftCard();
                    }
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;

                default:
                    exibeModoEntradaCartao();
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
            }

            // Resume e verifica status

            rc = scope.resumeParam(coleta.getStatus(), coleta.getDados(), coleta.getTipoCaptura(), coleta.getAcao());
            if (rc != 0) {
                MensagensColeta mensagensPDV = new MensagensColeta(); 
                showMessageError("scope.resumeParam",rc);
                scope.getLastMsg(mensagensPDV);
                exibeMsgs(mensagensPDV.getMsgClLinha1(), mensagensPDV.getMsgClLinha2(),
                        mensagensPDV.getMsgOpLinha1(), mensagensPDV.getMsgOpLinha2());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                // apenas o retorno 65296 permite continuar o processamento
                if (rc != 65296) {
                    return false;
                }
            }
            return true;
        }

        // Reached only when the transaction is reported as complete. Status 0 means success, and
        // any other status is shown as an error. Either way, false ends the loop.
        if (status == 0) {
            System.out.println("\nFinalizado com Sucesso !");
        } else {
            showMessageError("Erro na transacao", status);
        }
        return false;
    }

}
