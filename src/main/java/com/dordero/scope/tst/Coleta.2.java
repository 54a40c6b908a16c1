package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.ProdutoFrota;
import com.dordero.scope.ProdutosFrota;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeDadosTransacao;
import com.dordero.scope.stSessaoTef;
import java.text.DecimalFormat;
import java.util.List;

public class Coleta {
    private boolean conectadoScopeSRV = false;
    private Scope scope;
    private stSessaoTef sessao;
    private ConfiguracoPDV config;
    private int nroTrnOk;

    private void execConsultaTransacao() {
        byte consultaSegura = 0;
        String controle = coletaControle();
        Buffer buffer = new Buffer();
        int ret = scope.consultaTransacao( controle, consultaSegura, buffer);
        if( 0 == ret ) {
            // The buffer bytes are parsed only on success, since on failure they need not hold a
            // transaction record.
            ScopeDadosTransacao dadosTransacao = new ScopeDadosTransacao(buffer.bArray);
            imprimeConsultaTransacao( dadosTransacao );
        }
        else if( 65341 == ret )
            showMessage("Erro ao consultar transacao -> numero de controle invalido");
        else
            showMessageError("Erro ao consultar transacao", ret );
        requireKeyToContinue();
    }

    private void imprimeConsultaTransacao( ScopeDadosTransacao dados ) {
        // The labels here are up to 43 characters long, so a width of 45 leaves at least two dots
        // before every value.
        int tamahElementoRotulo = 45;
        System.out.println();
        printHeaderMenu("CONSULTA DE TRANSACAO");
        printRotuloConteudo("Bandeira", dados.getCodBandeira(), tamahElementoRotulo );
        printRotuloConteudo("Rede", dados.getCodRede(), tamahElementoRotulo );
        printRotuloConteudo("Codigo Estabelecimento", dados.getCodEstabelecimento(), tamahElementoRotulo );
        // A char added to a String joins as text, so this prints empresa/filial/pos. This relies
        // on getEmpresa returning a String; if it returned a number, the '/' would be added as a
        // number.
        printRotuloConteudo("Empresa/Filial/PDV", dados.getEmpresa()+'/'+dados.getFilial()+'/'+dados.getPos(), tamahElementoRotulo );
        printRotuloConteudo("Data e Hora do Estabelecimento [mmddhhmmss]", dados.getDataHoraEstabFormatada(), tamahElementoRotulo );
        printRotuloConteudo("Data Administrativa [mmdd]", dados.getDataAdmFormatada(), tamahElementoRotulo );
        printRotuloConteudo("Data e Hora GMT [mmddhhmmss]", dados.getDataHoraGmtFormatada(), tamahElementoRotulo );
        printRotuloConteudo("Valor", dados.getValor(), tamahElementoRotulo );
        printRotuloConteudo("Texto do Servico", dados.getTxServico(), tamahElementoRotulo );
        printRotuloConteudo("Valor do Saque", dados.getValorSaque(), tamahElementoRotulo );
        printRotuloConteudo("Cartao", dados.getCartao(), tamahElementoRotulo );
        printRotuloConteudo("Data do Vencimento do Cartao", dados.getDataVencCartao(), tamahElementoRotulo );
        printRotuloConteudo("Banco", dados.getBanco(), tamahElementoRotulo );
        printRotuloConteudo("Agencia", dados.getAgencia(), tamahElementoRotulo );
        printRotuloConteudo("Numero Cheque", dados.getNumCheque(), tamahElementoRotulo );
        printRotuloConteudo("Codigo Autorizacao", dados.getCodAutorizacao(), tamahElementoRotulo );
        printRotuloConteudo("Codigo Resposta", dados.getCodResp(), tamahElementoRotulo );
        printRotuloConteudo("NSU do Host", dados.getNsuHost(), tamahElementoRotulo );
        printRotuloConteudo("Numero de Parcelas", dados.getNumParcelas(), tamahElementoRotulo );
        printRotuloConteudo("Grupo de servico", dados.getCodGrupoServico(), tamahElementoRotulo );
        printRotuloConteudo("Codigo do servico", dados.getCodServico(), tamahElementoRotulo );
        printRotuloConteudo("NSU", dados.getNsu(), tamahElementoRotulo );
        printRotuloConteudo("Mensagem de Status", dados.getStatusMsg(), tamahElementoRotulo );
        printRotuloConteudo("Mensagem da Situacao", dados.getSituacaoMsg(), tamahElementoRotulo );
        printRotuloConteudo("Digitado", dados.isDigitado() ? "SIM" : "NAO", tamahElementoRotulo );
        System.out.println("\n-------------------------------------------------------------------------------");
    }

    private void printLinhaMenuColunaDupla( int itemColunaEsquerda, String descrColunaEsquerda, int itemColunaDireita, String descrColunaDireita ) {
        final int tamRotuloMenu = 37;
        StringBuffer linhaMsgMenu = new StringBuffer();
        // The "00" format pads item numbers to two digits, for example 7 becomes "07".
        DecimalFormat formatacao = new DecimalFormat("00");
        linhaMsgMenu.append( formatacao.format(itemColunaEsquerda) );
        linhaMsgMenu.append( ": " + descrColunaEsquerda );
        // The left column is padded with spaces to 37 characters, so the '|' separator lines up. A
        // left label longer than that is not cut, and the separator is pushed right.
        for (int i = linhaMsgMenu.length();i < tamRotuloMenu; i++)
            linhaMsgMenu.append(' ');
        linhaMsgMenu.append( "| " );
        // The right item is printed only when its description is neither null nor empty; otherwise
        // the line ends after "| ".
        if( descrColunaDireita != null && descrColunaDireita.length() > 0 ) {
            linhaMsgMenu.append( formatacao.format(itemColunaDireita) );
            linhaMsgMenu.append( ": " + descrColunaDireita );
        }
        System.out.println( linhaMsgMenu.toString() );
    }

    private void printLinhaMenuColunaUnica(int itemColunaUnica, String descrColunaUnica) {
        DecimalFormat formatacao = new DecimalFormat("00");
        StringBuffer linhaMsgMenu = new StringBuffer();
        linhaMsgMenu.append( formatacao.format(itemColunaUnica) );
        linhaMsgMenu.append( ": " + descrColunaUnica );
        System.out.println( linhaMsgMenu.toString() );
    }

    private void printLinhaMenuComConteudo( int itemMenu, String descrMenu, String conteudoDescrMenu ) {
        final int tamRotuloMenu = 40;
        DecimalFormat formatacao = new DecimalFormat("00");
        StringBuffer linhaMsgMenu = new StringBuffer();
        linhaMsgMenu.append( formatacao.format(itemMenu) );
        linhaMsgMenu.append( ": " + descrMenu );
        // Dots pad the label to 40 characters before ": [value]". For example, "05: Valor" (9
        // characters) gets 31 dots.
        for (int i = linhaMsgMenu.length(); i < tamRotuloMenu ; i++)
            linhaMsgMenu.append('.');
        linhaMsgMenu.append(": [");
        linhaMsgMenu.append(conteudoDescrMenu);
        linhaMsgMenu.append("]");
        System.out.println( linhaMsgMenu.toString() );
    }

    private void printLinhaMenuComConteudo( int itemMenu, String descrMenu, int valor ) {
        printLinhaMenuComConteudo( itemMenu, descrMenu, Integer.toString(valor) );
    }

    private void printRotuloConteudo( String rotuloLabel, String conteudoLabel, int tamRotuloLabel ) {
        System.out.print(" "+rotuloLabel);
        // The padding counts only the label, not the leading space printed before it, so the
        // values line up one column after tamRotuloLabel.
        for( int i = rotuloLabel.length(); i < tamRotuloLabel; i++ )
            System.out.print('.');
        System.out.println(": [" + conteudoLabel + "]");
    }

    private void printRotuloConteudo( String rotuloLabel, int inteiro, int tamRotuloLabel ) {
        printRotuloConteudo( rotuloLabel, Integer.toString(inteiro), tamRotuloLabel );
    }

    private void fechaSessaoTEF( int tipoTef ) {
        int ret;

        if( !conectadoScopeSRV )
            return;

        // TECLA ESC
        if (tipoTef == 27)
            return;

        // TRN CANCELADA OU NAO APROVADA
        if( nroTrnOk == 0 ) {
            // When no transaction was approved the session is always undone without asking the
            // operator, and the close result is ignored.
            sessao.desfaz();
            scope.fechaSessaoTEF(sessao);
        }
        else {
            // DECIDE SE CONFIRMA OU DESFAZ TEF(s)
            char tecla = solicitaTeclaMaiuscula("Confirma a transacao (S/N)");
            // Only an uppercase 'N' undoes the session; any other key confirms.
            if ('N' == tecla)
                sessao.desfaz();
            else
                sessao.confirma();
            ret = scope.fechaSessaoTEF(sessao);
            if (ret == 0)
                showMessage("\nTEF(s) " + (sessao.confirmaTef == 0 ? "desfeita(s)" : "confirmada(s)") + " com sucesso!");
            else
                showMessageError("\nErro ao " + (sessao.confirmaTef == 0 ? "desfazer" : "confirmar") + " a(s) TEF(s)!",ret);
        }
    }

    private boolean continuaSessaoTEF( int tecla ) {
        boolean fechou = false;
        // These four key codes end the TEF session directly, with no question asked.
        if( tecla == 70 || tecla == 71  || tecla == 30 || tecla == 72 )
            fechou = true;
        else if( tecla >= 1 && tecla <= 51 ) { // TECLA CONSIDERADA COMO SAIDA DO MENU ATUAL
            char soSaida = solicitaTeclaMaiuscula("Continua na Sessao TEF (S/N)");
            if( soSaida == 'S' )
                return true;
            else
                return false;
        }
        return fechou;
    }

    private void exibeDadosTransacao( int codigoFuncao, int posicao ) {
        int hCiot = scope.obtemHandle(posicao);
        // Handles at or below 0xFFFF are treated as no transaction available, so nothing is shown
        // and the method returns before the key prompt.
        if( hCiot <= 0xFFFF )
            return;
        switch( codigoFuncao ) {
            case 42:
                exibeDadosTransacaoRecorrente(hCiot);
                break;
            default:
                // Each call reads one field selected by a bit in one of four mask words; only one
                // bit is set per call, so every field is fetched and printed on its own line.
                obtemExibeCamposTransacao(hCiot, 0x800, 0, 0, 0, "Numero do estabelecimento");
                obtemExibeCamposTransacao(hCiot, 0x1000000, 0, 0, 0, "Rede");
                obtemExibeCamposTransacao(hCiot, 0x400000, 0, 0, 0, "Codigo da Rede");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x200, 0, "Codigo SAT");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x2000, 0, "CNPJ Rede - SAT");
                obtemExibeCamposTransacao(hCiot, 0x800000, 0, 0, 0, "Bandeira");
                obtemExibeCamposTransacao(hCiot, 0x40000, 0, 0, 0, "Codigo da bandeira");
                obtemExibeCamposTransacao(hCiot, 0x4, 0, 0, 0, "NSU do PDV");
                obtemExibeCamposTransacao(hCiot, 0x4000, 0, 0, 0, "NSU do Host");
                obtemExibeCamposTransacao(hCiot, 0x100, 0, 0, 0, "Codigo de autorizacao");
                obtemExibeCamposTransacao(hCiot, 0x2, 0, 0, 0, "Valor da transacao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0x100000, 0, 0, "Valor Taxa Embarque");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x800000, 0, "Valor Entrada");
                obtemExibeCamposTransacao(hCiot, 0x1, 0, 0, 0, "Numero do cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0x8000000, 0, 0, "Codigo da empresa");
                obtemExibeCamposTransacao(hCiot, 0x1000, 0, 0, 0, "Quantidade de parcelas");
                obtemExibeCamposTransacao(hCiot, 0x80000, 0, 0, 0, "Codigo do servico");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x400000, 0, "Codigo do grupo de servico");
                obtemExibeCamposTransacao(hCiot, 0x200000, 0, 0, 0, "Codigo de controle");
                obtemExibeCamposTransacao(hCiot, 0x0, 0x40000, 0, 0, "Codigo da instituicao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x4000, 0, "Tipo Bandeira");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000, 0, "Dados Corresp. Bancario");
                obtemExibeCamposTransacao(hCiot, 0x20, 0, 0, 0, "Dados Vencimento do Cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x01, "Nome Portador Cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x02, "Data Validade Cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x04, "Merchant ID");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x08, "Codigo estab. - Externo");
                // 0x80000000 is the sign bit of an int, so this mask is a negative literal when
                // passed; it still selects just that bit.
                obtemExibeCamposTransacao(hCiot, 0x80000000, 0, 0, 0, "Saldo Disponivel");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x100, "Saldo Disponivel em Litros");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x4, 0x0, "Dados pagto Bradesco (BIT 48)");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000, 0x0, "Dados_Correspondente_Bancario (BIT 48)");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x40000, 0, "Valor Total");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000000, 0, "Valor Documento");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x80000, 0, "Valor Desconto");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x100000, 0, "Valor Acrescimo");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x20000000, 0, "Modo Pagamento");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x40000000, 0, "Consulta Cedente");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x4000, 0, "Campo TID");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000, 0, "Modo Pagamento");
                obtemExibeCamposTransacao(hCiot, 0x8000, 0, 0, 0, "Banco");
                obtemExibeCamposTransacao(hCiot, 0x10000, 0, 0, 0, "Agencia");
                obtemExibeCamposTransacao(hCiot, 0x80, 0, 0, 0, "Num Cheque");
                obtemExibeCamposTransacao(hCiot, 0x10000000, 0, 0, 0x0, "Num CMC7");
                // Any permiteDesconto value other than '0' shows the discount amount again at the
                // end; only '2' also lists discounts per item.
                if(config.getPermiteDesconto() != '0')
                    obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x80000, 0, "Valor Desconto");
                if(config.getPermiteDesconto() == '2' )
                    obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x80, "Descontos por Item");
                Buffer retorno = new Buffer();
                // 310: CODIGO DE SERVICO DE FIDELIDADE
                if( config.isExecucaoSegura()) {
                    // In secure execution the service code is read with getCampoEx3 into the byte
                    // array, which is then trimmed by getTamArrayByte before parsing.
                    scope.getCampoEx3(hCiot, 0x40000, 0, 0, 0, 0, retorno);
                    String codigoServico = new String(retorno.bArray,0, getTamArrayByte(retorno.bArray));
                    // A service code that does not parse as a number falls back to 0, so only a
                    // code of exactly 310 shows the loyalty data.
                    if (310 == convertStringToIntDefault(codigoServico, 0)) {
                        exibeDadosFidelidade(hCiot);
                        // The buffer is cleared after use so that its contents do not stay in
                        // memory.
                        zeraArray(retorno.bArray, (byte) 0x00);
                    }
                }
                else {
                    // Without secure execution the same field is read through obtemCampoEx3, and
                    // the text comes from the buffer string instead of the byte array.
                    scope.obtemCampoEx3(hCiot, 0x40000, 0, 0, 0, 0, retorno);
                    if (310 == convertStringToIntDefault(retorno.buffer, 0)) {
                        exibeDadosFidelidade(hCiot);
                    }
                }
                exibeModoEntradaCartao();
                break;
        }
        requireKeyToContinue();
    }

    private void exibeProdutosTicketLog( int tipoExecucao ) {
        // Exemplo de utilizacao da Captura da Lista de Produtos disponiveis para o Ticket Log / Frota
        int contProd = 0, QtdProdutos = 0;
        List ListaProdutosFrota;
        char resposta = solicitaTeclaMaiuscula("\n\nExibe Produtos Ticket Log Frota (S/N)");
        if(resposta == 'S') {
            ProdutosFrota produtosFrota = new ProdutosFrota();
            // The first argument is passed as fixed; the product count and list are then read back
            // from the filled ProdutosFrota object.
            scope.obtemProdutosFrota( 157, produtosFrota );

            ListaProdutosFrota = produtosFrota.getListaProdutosFrota();
            QtdProdutos = produtosFrota.getQtdProdutos();
            System.out.println("\n\nLISTA DE PRODUTOS DISPONIVEIS PARA TICKET LOG FROTA:");
            System.out.println("TOTAL = " + QtdProdutos);
            System.out.println(" nn - COD  DESCRICAO");
            System.out.println(" --   ---- ----------------------------------------");
            // The loop runs to getQtdProdutos, not the list size, so the two must agree or get()
            // can throw.
            for (contProd = 0; contProd < QtdProdutos; contProd++) {
                ProdutoFrota ProdutoFrota = (ProdutoFrota) ListaProdutosFrota.get(contProd);
                System.out.printf(" %02d - %s %s\n", contProd, ProdutoFrota.getCodigoProduto(), ProdutoFrota.getDescricaoProduto());
            }
        }
    }

    private int obtemCampoCodBandeira( int hCiot ) {
        Buffer retorno = new Buffer();
        scope.obtemCampoEx3(hCiot, 0x40000, 0, 0, 0, 0, retorno);
        return convertStringToIntDefault(retorno.buffer, 0);
    }

    private void exibeDadosTransacaoPOS() {
        int hCiot = scope.obtemHandle(0);
        // The fields below are read only for a valid handle, but the key prompt runs either way.
        if( hCiot > 0xFFFF ) {
            // CAMPOS OBRIGATORIOS - POST
            obtemExibeCamposTransacao(hCiot, 0x800, 0, 0, 0, "Numero do PV");
            obtemExibeCamposTransacao(hCiot, 0x0, 0x08, 0, 0, "Data da venda");
            obtemExibeCamposTransacao(hCiot, 0x4, 0, 0, 0, "NSU");
            obtemExibeCamposTransacao(hCiot, 0x4000, 0, 0, 0, "NSU do Host");
            obtemExibeCamposTransacao(hCiot, 0x0100, 0, 0, 0, "Codigo de autorizacao");
            obtemExibeCamposTransacao(hCiot, 0x2, 0, 0, 0, "Valor da compra");
            obtemExibeCamposTransacao(hCiot, 0x1, 0, 0, 0, "Numero do cartao");
            obtemExibeCamposTransacao(hCiot, 0x0, 0x8000000, 0, 0, "Codigo da empresa");
            obtemExibeCamposTransacao(hCiot, 0x1000, 0, 0, 0, "Quantidade de parcelas");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x80, 0, "Sistema de captura");
            obtemExibeCamposTransacao(hCiot, 0x40000, 0, 0, 0, "Codigo da bandeira");
            obtemExibeCamposTransacao(hCiot, 0x400000, 0, 0, 0, "Codigo da rede");
            obtemExibeCamposTransacao(hCiot, 0x80000, 0, 0, 0, "Codigo do servico");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x200, 0, "Codigo SAT");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x2000, 0, "CNPJ Rede - SAT");
            // CAMPOS OBRIGATORIOS - PRE
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x01, "Nome Portador Cartao");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x02, "Data de Validade");
            obtemExibeCamposTransacao(hCiot, 0x1000000, 0, 0, 0, "Nome da Rede");
        }

        requireKeyToContinue();
    }

    private void obtemExibeCamposTransacao( int hCiot, int bitMask1, int bitMask2, int bitMask3, int bitMask4, String rotulo ) {
        Buffer retorno = new Buffer();
        scope.getCampoEx3(hCiot, bitMask1, bitMask2, bitMask3, bitMask4, 0, retorno);
        // Only the bytes up to getTamArrayByte are turned into text, so unused trailing bytes are
        // not printed.
        printRotuloConteudo(rotulo, new String(retorno.bArray,0, getTamArrayByte(retorno.bArray)), 30);
        zeraArray(retorno.bArray, (byte) 0x00);
    }

    private void configuraAmbientePDV() {
        // CONFIGURACOES DO AMBIENTE PDV
        scope.setAplColeta();
        // snTotalTEF - VALORES: true/false (aplic nao totaliza/totaliza as trn. TEF)
        config.setContabilizaTotalTEF( false );

        // snCabPDV - VALORES: true/false (aplic exibe cabecalho PDV)
        config.setExibirCabecalho(true);

        // snUsaSldVchr - VALORES: true/false (aplic usar Saldo Vchr para abater do valor Fiscal)
        config.setUsaSaldoVoucher(false);

        // snRegOpsPP - VALORES: true/false (aplic nao cancela a operacao quando operador esqueceu
        // passar o cartao no ped no inicio da transacao e optou por passar outro cartao no PDV)
        config.setCancelaOperacaoPP(false);
        // Each option is sent to scope.configura as flag code and 0/1 value right after the
        // matching config setter, so config and the library stay in step.
        scope.configura(1, (config.isCancelaOperacaoPP())?1:0);

        // snObtContBan - VALORES: true/false (habilita nao leitura dos dados do correspondente bancario)
        config.setObtemServicos(false);
        scope.configura(2, (config.isObtemServicos())?1:0);

        // snImpCarbonada - VALORES: true/false (Habilita não o uso de impressora carbonada)
        config.setImpressoraCarbonada(false);
        scope.configura(0x10, (config.isImpressoraCarbonada())?1:0);

        // SENHA CRIPTOGRAFADA - VALORES: true/false
        config.setSenhaCriptografada(true);
        scope.configura(0x08, (config.isSenhaCriptografada())?1:0);

        // snTratamentoQueda - VALORES: true/false (Desfaz TEFs na retomada apos a queda de energia)
        config.setTratamentoDaQueda(true);
        scope.configura(0x80, (config.isTratamentoDaQueda())?1:0);

        // snAbrirDigitacaoPP - VALORES: true/false (Inicia a primeira fase do diálogo na digitacao do cartao)
        config.setAbrirDigitacaoPP(false);
        scope.configura(0x04, (config.isAbrirDigitacaoPP())?1:0);

        // MASCARA DE DADOS SENSIVEIS EXIBIDOS/IMPRESSOS
        config.setMascaraDados(1);
        // The mask mode is passed as an integer value rather than a 0/1 flag.
        scope.configura(0x40, (config.getMascaraDados()));

        // HABILITA COMUNICAÇÃO COM A PLATAFORMA DE PROMOCAO CIELO
        config.setPlataformaPromociaolCielo(false);
        scope.forneceCampo( '\u0014', (config.isPlataformaPromociaolCielo())?"1":"0");

        // FLAG DE HABILITACAO DE ANALISE DE COBRANCA DE DESCONTO POR BANDEIRA
        config.setCodigoBandeira(0);

        // EXIBIR MENU DINAMICO
        config.setExibeMenuDinamico(false);

        // FLAG UTILIZACAO DE TRANSACOES ARMAZENADAS
        config.setArmazenaDadosTransacao(false);
        scope.configura(0x20, (config.isArmazenaDadosTransacao()?1:0) );

        // CODIGO DA REDE - PBM
        config.setCodigoRedePBM((byte) 2);

        // VERSAO - PBM
        config.setVersaoPBM((byte) 1);

        // VERSAO LISTA MEDICAMENTOS - PBM
        config.setVersaoListaPBM((byte) 1);

        // DADOS DE TEF EXTERNA
        config.setTEFExterna("102", "001001", "00100100", "4111111111111111");

        // ENVIO DO ATRIBUTO DA APLICACAO
        config.setEnviaAtributoAplic(false);

        // EXECUCAO SEGURA
        config.setExecucaoSegura(true);

        // CAMPO 009 - INFORMACOES DO CONSUMIDOR PARA EMISSÃO DE NFCe
        StringBuffer strInfoConsumidor = new StringBuffer(21);
        strInfoConsumidor.append("P");              // INDICADOR 1 - CPF/CNPJ
        strInfoConsumidor.append("00123456");       // INDICADOR 2 - CPF/CNPJ
        // '\t' is field 9, which receives the consumer data built above.
        scope.forneceCampo( '\t', strInfoConsumidor.toString() );

        // CAMPO 030
        config.setPermiteSomenteTxEmbarque(false);
        scope.forneceCampo('\u001e', (config.isPermiteSomenteTxEmbarque()?"1":"0") );

        config.setTransacaoRecorrente(false);

        // CONFIGURANDO O CAMPO DE EXIBIR PRODUTOS DO TICKET LOG COM FALSE
        config.setExibeProdutosTicketLog(false);

        //CONFIGURANDO SPLIT PAGAMENTO
        config.setSplitPagmento(false);
    }

    private void verificaSessaoAnteriorTEF() {
        // DESFAZ TEF PENDENTE DA SESSAO ANTERIOR
        sessao.desfaz();
        int ret = scope.fechaSessaoTEF(sessao);
        // The warning is shown only when closing succeeded and the undo was due to a power loss,
        // so the operator keeps the receipt.
        if (ret == 0 && sessao.desfezTefAposQuedaEnergia()) {
            System.out.println("-----           ATENCAO!            -----");
            System.out.println(" A TRANSACAO TEF ANTERIOR FOI DESFEITA.  ");
            System.out.println("          RETER O CUPOM TEF.             \n");
        }
    }
}
