package com.dordero.scope;

/**
 * Constants are listed in code order, and that order matters. An alias may only reuse the code of
 * a constant declared above it, and getBandeira returns the first constant that matches a code.
 */
@SuppressWarnings("unused")
/**
 * Lista de identificações de bandeiras do ScoPE.
 */
enum Bandeira
{
	/** B_SCOPE: Cartão SCOPE */
    B_SCOPE(0),
    /** B_VISA: Cartão Visa */
    B_VISA(1),
    /** B_MASTER: Cartão Master */
    B_MASTER(2),
    /** B_AMEX: Cartão American Express */
    B_AMEX(3),
    /** B_LOJISTA: Cartão Loja */
    B_LOJISTA(4),
    /** B_DINERS: Cartão Diners */
    B_DINERS(5),
    /** B_SOLLO: Cartão Sollo */
    B_SOLLO(6),
    /** B_CHEQUE_ELETRONICO: Cheque Eletrônico */
    B_CHEQUE_ELETRONICO(7),
    /** B_REDE_SHOP: Cartão RedeShop */
    B_REDE_SHOP(8),
    /** B_ITAU: Cartão Itaú */
    B_ITAU(9),
    /** B_BRADESCO: Cartão Bradesco */
    B_BRADESCO(10),
    /** B_FIDELIDADE: Cartão Fidelidade */
    B_FIDELIDADE(11),
    /** B_SERASA: Cartão Serasa */
    B_SERASA(12),
    /** B_TELECHEQUE: Cartão Telecheque */
    B_TELECHEQUE(13),
    /** B_CHEQUE_CARDAPIO: Cheque Cardápio */
    B_CHEQUE_CARDAPIO(14),
    /** B_SODEXO_ALIMENTACAO: Sodexo Alimentação, mesmo código de B_CHEQUE_CARDAPIO */
    B_SODEXO_ALIMENTACAO(B_CHEQUE_CARDAPIO.getCodigo()),
    /** B_BRASILCARD: Cartão Brasilcard */
    B_BRASILCARD(15),
	/** B_RVA: RVA, mesmo código de B_BRASILCARD */
    B_RVA(B_BRASILCARD.getCodigo()),
    /** B_TICKET: Cartão Ticket */
    B_TICKET(16),
    /** B_HIPERCARD: Cartão Hipercard */
    B_HIPERCARD(17),
    /** B_CNS: Cartão CNS */
    B_CNS(18),
    /** B_MAXICRED: Cartão Maxicred */
    B_MAXICRED(19),
    /** B_BANRISUL: Cartão Banrisul */
    B_BANRISUL(20),
    /** B_ELECTRON: Cartão Electron */
    B_ELECTRON(21),
    /** B_REDECARD: Cartão Redecard */
    B_REDECARD(22),
    /** B_JCB: Cartão JCB */
    B_JCB(23),
    /**B_QUALYCARD: Cartão Qualycard */
    B_QUALYCARD(24),
    /** B_UNNISA: Cartão Unnisa */
    B_UNNISA(25),
    /** B_FININVEST: Cartão Fininvest */
    B_FININVEST(26),
    /** B_MULTICHEQUE: Cartão MultiCheque */
    B_MULTICHEQUE(27),
    /** B_VR: Cartão VR */
    B_VR(28),
    /** B_TRANSCHECK: Cartão Transcheck */
    B_TRANSCHECK(29),
    /** B_TECBAN: Cartão Tecban */
    B_TECBAN(30),
    /** B_ACC_CARD: Cartão ACC Card */
    B_ACC_CARD(31),
    /** B_SOROCRED: Cartão Sorocred */
    B_SOROCRED(32),
    /** B_PARATI: Cartão Parati */
    B_PARATI(33),
    /** B_BEM: Cartão BEM */
    B_BEM(34),
    /** B_TOKORO: Cartão Tokoro */ 
    B_TOKORO(35),
    /** B_ZOGBI: Cartão Zogbi */
    B_ZOGBI(36),
    /** B_TOPPREMIUM: Cartão Top Premium */
    B_TOPPREMIUM(37),
    /** B_CARREFOUR: Cartão Carrefour */
    B_CARREFOUR(38),
    /** B_RAINBW: Cartão Rainbow */
    B_RAINBW(39),
    /** B_CELULAR: Celular */
    B_CELULAR(40),
    /** B_POLICARD: Cartão Policard */
    B_POLICARD(41),
    /** B_VIA_FINANCEIRA: Cartão Via Financeira */
    B_VIA_FINANCEIRA(42),
    /** B_IBI: Cartão da IBI */
    B_IBI(43),
    /** B_EPHARMA: Cartão ePharma */
    B_EPHARMA(44),
    /** B_VIDALINK: Cartão Vidalink */
    B_VIDALINK(45),
    /** B_PREVSAUDE: Cartão Prevsaúde */
    B_PREVSAUDE(46),
    /** B_EPHARMA_BALCAO: Cartão ePharma balcão */
    B_EPHARMA_BALCAO(47),
    /** B_AURA: Cartão Aura */
    B_AURA(48),
    /** B_CB_UNIBANCO: Cartão Branco Unibanco */
    B_CB_UNIBANCO(49),
    /** B_CB_CITIBANK: Cartão Branco Citibank */
    B_CB_CITIBANK(50),
    /** B_REC_FININVEST: Recarga Fininvest */
    B_REC_FININVEST(51),
    /** B_MULTI_BENEFICIOS: Cartão multi benefícios */
    B_MULTI_BENEFICIOS(52),
    /** B_VAELETRONICO: Cartão VA Eletrônico */
    B_VAELETRONICO(53),
    /** B_VALETIK: Cartão Valetik */
    B_VALETIK(54),
    /** B_LOSANGO: Cartão Losango */
    B_LOSANGO(55),
    /** B_GOODCARD */
    B_GOODCARD(56),
    /** B_FIC: Cartão FIC */
    B_FIC(57),
    /** B_BANESTIK: Cartão Banestik */
    B_BANESTIK (58),
    /** B_CABAL: Cartão Cabal */
    B_CABAL (59),
    /** B_TMS: Cartão TMS */
    B_TMS (60),
    /** B_BONUS */
    B_BONUS (61),
    /** B_VISAVALE: Cartão vale Visa vale */
    B_VISAVALE (62),
    /** B_ALELO: Alias para B_VISAVALE. */
    B_ALELO (B_VISAVALE.getCodigo()),
    /** B_CB_BANCO_DO_BRASIL: Cartão Branco Banco do Brasil */
    B_CB_BANCO_DO_BRASIL (63),
	/** B_COLABORADOR: Cartão de identificação de colaborador */
    B_COLABORADOR(64),
    /** B_INCOMM: Cartão InComm */
    B_INCOMM (65),
    /** B_PORTALCARD: Cartão Portalcard */
    B_PORTALCARD (66),
    /** B_VALECARD: Cartão Valecard */
    B_VALECARD (67),
    /**  B_PERSONALCARD: Cartão Personalcard */
    B_PERSONALCARD(68),
	/**  B_GREENCARD: Cartão Greencard */
    B_GREENCARD(69),
    /**  B_TELENET: Cartão Telenet */
    B_TELENET (70),
    /**  B_EVANGELICO: Cartão Evangélico */
    B_EVANGELICO (71),
    /**  B_FUNCIONALCARD: Cartão Funcional */
    B_FUNCIONALCARD (72),
    /**  B_ACSP: Cartão ACSP */
    B_ACSP (73),
    /** B_EXTRABOMABN:  Cartão Extrabom */
    B_EXTRABOMABN (74),
    /** B_EDIGUAY: Cartão Ediguay  **/
    B_EDIGUAY (75),
    /** B_GOODMED: Cartão Goodmed */
    B_GOODMED (76),
    /** B_BONUS_ELETRONICO: Cartão Bonus Eletronico */
    B_BONUS_ELETRONICO (77),
    /** B_REFEISUL: Cartão Refeisul */
    B_REFEISUL (78),
    /** B_MULTIALIMENTACAO: Cartão Multialimentacao */
    B_MULTIALIMENTACAO (79),
    /** B_MULTICHEQUE_NOVO:  Cartão Multicheque Novo */
    B_MULTICHEQUE_NOVO (80),
    /** B_CHECKCHECK: Cartão Check!Check             */
    B_CHECKCHECK  (81),
    /** B_ECXCARD: Cartão ECX!Card                   */
    B_ECXCARD (82),
    /** B_BIGCARD: Cartão BIGCard                    */
    B_BIGCARD (83),
    /** B_SUPERCARD: Cartão Supercard                */
    B_SUPERCARD (84),
    /** B_BANESECARD: Cartão Banesecard              */
    B_BANESECARD (85),
    /** B_NOVARTIS: Cartão Novartis                  */
    B_NOVARTIS (86),
    /** B_FLEXMED: Cartão Flexmed                    */
    B_FLEXMED (87),
    /** B_TRNCENTRE: Cartão TRNCENTRE                */
    B_TRNCENTRE (88),
    /** B_INFOCARDS: Cartão Infocards                */
    B_INFOCARDS (89),
    /** B_BASECARD: Cartão Basecard                  */
    B_BASECARD (90),
    /** B_SYSDATA: Cartão Sysdata                    */
    B_SYSDATA (91),
    /** B_CB_BRADESCO: Cartão Branco de Bradesco     */
    B_CB_BRADESCO  (92),
    /** B_TICKET_RESTAURANTE: Cartão Ticket Restaurante*/
    B_TICKET_RESTAURANTE(93),
    /** B_VALECASH: Cartão Valecash                  */
    B_VALECASH  (94),
    /** B_BANKCARD: Cartão Bankcard                  */
    B_BANKCARD (95),
    /** B_MEDCHEQUE: Cartão Medcheque                */
    B_MEDCHEQUE (96),
    /** B_PREMIUM: Cartão Premium                    */
    B_PREMIUM (97),
    /** B_VALEGAS: Cartão Valegas                    */
    B_VALEGAS  (98),
    /** B_LIVRE: Cartão Livre                        */
    B_LIVRE (99),
    /** B_BANKTEC: Cartão Banktec                    */
    B_BANKTEC (100),
    /** B_POUPCARD: Cartão Poupcard                  */
    B_POUPCARD (101),
    /** B_CHEQUEPRE: Cartão Chequepre                */
    B_CHEQUEPRE (102),
    /** B_BANQUET: Cartão Banquet                    */
    B_BANQUET (103),
    /** B_PRIVLAB_REDECARD: Cartão Privlab redecard  */
    B_PRIVLAB_REDECARD(104),
    /** B_CIELO: Cartão Cielo                        */
    B_CIELO(105),
    /** B_RANCHO_CONVENIO: Cartão Rancho Convenio    */
    B_RANCHO_CONVENIO(106),
    /** B_RANCHO_ALIMENTACAO: Cartão Rancho Alimentacao*/
    B_RANCHO_ALIMENTACAO(107),
    /** B_PLANVALE: Cartão Planvale                  */
    B_PLANVALE(108),
    /** B_IBICARD: Cartão Ibicard                    */
    B_IBICARD(109),
    /** B_IBIPL: Cartão Ibipl                        */
    B_IBIPL(110),
    /** B_PAGCONTA_VISANET: Cartão Pagconta Visanet  */
    B_PAGCONTA_VISANET(111),
    /** B_FACIL: Cartão Fácil                        */
    B_FACIL(112),
    /** B_FACIL_LOSANGO: Cartão Fácil Losango */
    B_FACIL_LOSANGO(113),
    /** B_CPF: anotação de CPF */
    B_CPF(114),
    /** B_COMPROCARD: Cartão Comprocard             */
    B_COMPROCARD(115),
    /** B_FAMASEG: Cartão Famaseg                   */
    B_FAMASEG(116),
    /** B_UNIK: Cartão Unik                         */
    B_UNIK(117),
    /** B_VERDECARD: Cartão Verdecard */
	B_VERDECARD(118),
    /** B_ROSSI: Cartão Rossi */
	B_ROSSI(119),
    /** B_SOMAR: Cartão Somar                        */
	B_SOMAR (120),
    /** B_SOLUCARD: Cartão Solucard                  */
	B_SOLUCARD (121),
	/** B_BANQUET_SMART: Cartão Banquet Smart       */
	B_BANQUET_SMART (122),
    /** B_VEGAS_CARD_SENHA: Cartão Vegas Card com senha */
	B_VEGAS_CARD_SENHA (123),
    /** B_PLANVALE_R: Cartão Planvale Recarga */
	B_PLANVALE_R (124),
    /** B_OBOECARD: Cartão Oboecard */
	B_OBOECARD (125),
    /** B_DACASA: Cartão da Casa */
	B_DACASA (126),
    /** B_CABAL_VALE: Cartão de vale Cabal */
	B_CABAL_VALE (127),
    /** B_CABAL_DEB: Cartão de débito Cabal */
	B_CABAL_DEB (128),
    /** B_BRT_FIXA: Recarga fixa Brasil Telecom */
	B_BRT_FIXA (129),
    /** B_BRTELECOM: Recarga Brasil Telecom */
	B_BRTELECOM (130),
    /** B_GOODVALE: Cartão Goodvale */
	B_GOODVALE (131),
    /** B_SOFTNEX_SENHA: Cartão Softnex com senha */
	B_SOFTNEX_SENHA (132),
    /** B_PRATICARD: Cartão Praticard */
	B_PRATICARD (133),
	/** B_PRESTASERV: Cartão Prestaserv */
	B_PRESTASERV(134),
	/**  B_SAFRAAMANCO: Cartão Safra Amanco */
	B_SAFRAAMANCO(135),
	/**  B_SINCRED: Cartão Sincred */
	B_SINCRED(136),
	/** B_PREMIACAO: Cartão Premiação */
	B_PREMIACAO(137),
	/** B_PRESENTE: Cartão Presente */
	B_PRESENTE(138),
	/** B_VALESHOP: Cartão Vale Shop */
	B_VALESHOP (139),
	/** B_PREZUNIC: Cartão Prezunic */
	B_PREZUNIC(140),
	/** B_FAI: Cartão FAI */
	B_FAI (141),
	/** B_CONVCARD: Cartão Convcard */
	B_CONVCARD(142),
	/** B_CLARO: Recarga Claro */
	B_CLARO (143),
	/** B_OI: Recarga Oi */
	B_OI (144),
	/** B_TIM: Recarga Tim */
	B_TIM(145),
	/** B_TELEMIG: Recarga Telemig */
	B_TELEMIG(146),
	/** B_AMAZONIA_CELULAR: Recarga Amazônia Celular */
	B_AMAZONIA_CELULAR(147),
	/** B_EMBRATEL: Recarga Embratel */
	B_EMBRATEL(148),
	/** B_TELEFONICA: Recarga Telefônica */
	B_TELEFONICA(149),
	/** B_TELEMAR: Recarga Telemar */
	B_TELEMAR(150),
	/** B_CTBC_CELULAR: Recarga CTBC Celular */
	B_CTBC_CELULAR(151),
	/** B_CTBC_FIXO: Recarga CTBC Fixo */
	B_CTBC_FIXO(152),
	/** B_SERCOMTEL_CELULAR: Recarga Sercomtel Celular */
	B_SERCOMTEL_CELULAR(153),
	/** B_SERCOMTEL_FIXO: Recarga Sercomtel Fixo */
	B_SERCOMTEL_FIXO(154),
	/** B_TELEFONICA_FAMILIA: Recarga Telefônica Família */
	B_TELEFONICA_FAMILIA(155),
	/** B_NEXTEL: Recarga Nextel */
	B_NEXTEL(156),
	/** B_VIVO: Recarga Vivo */
	B_VIVO(157),
	/** B_PARCELE_MAIS: Parcele Mais */
	B_PARCELE_MAIS(158),
	/** B_BANPARA: Cartão Banpará */
	B_BANPARA(159),
	/** B_NEUS: Cartão Neus */
    B_NEUS(160),
	/** B_BANCRED_SENHA: Cartão Bancred com senha */
	B_BANCRED_SENHA(161),
	/** B_CREDISHOP: Cartão Credishop */
    B_CREDISHOP(162),
    /** B_SAPORE: Cartão Sapore */
	B_SAPORE(163),
	/** B_CB_HSBC: Cartão Branco HSBC */
	B_CB_HSBC(164),
	/** B_VEROCHEQUE: Cartão Verocheque */
	B_VEROCHEQUE(165),
	/** B_GETNET: Cartão Getnet */
	B_GETNET(166),
	/** B_PHARMALINK: Cartão PharmaLink */
	B_PHARMALINK(167),
	/** B_AURA_FNAC: Cartão Aura FNAC*/
	B_AURA_FNAC(168),
	/** B_AURA_BERGAMAIS: Cartão Aura Bergamais */
	B_AURA_BERGAMAIS(169),
	/** B_COMVOCE: Cartão ComVocê */
    B_COMVOCE(170),
	/** B_COMVOCE_SENHA: Cartão ComVocê com senha, mesmo código de B_COMVOCE */
    B_COMVOCE_SENHA(B_COMVOCE.getCodigo()),
	/** B_BANESCARD: Cartão Banescard */
    B_BANESCARD(171),
	/** B_NOKIA: Cartão Nokia */
    B_NOKIA(172),	
	/** B_NEXUS: Cartão Nexus */
    B_NEXUS(173),	
	/** B_STAFFCARD: Cartão Staff */
    B_STAFFCARD(174),
	/** B_MARISA: Cartão Marisa */
    B_MARISA(175),
	/** B_BRCONVENIOS: Cartão BR Convênios */
    B_BRCONVENIOS(176),
	/** B_AMCARD: Cartão Amcard */
    B_AMCARD(177),
	/** B_REDEMED: Cartão RedeMed */
    B_REDEMED(178),
	/** B_GPA: Cartão GPA */
    B_GPA(179),
	/** B_PATSEMSENHA: Cartão Pat sem senha */
    B_PATSEMSENHA(180),
	/** B_PATCOMSENHA: Cartão Pat com senha */
    B_PATCOMSENHA(181),
	/** B_FANCARD: Cartão Fancard */
    B_FANCARD(182),
	/** B_BANRICOMPRAS: Cartão BanriCompras */
    B_BANRICOMPRAS(183),
    /** B_RESERVADO_184: Bandeira reservada */
    B_RESERVADO_184(184),
	/** B_BANRISUL_ALIMENTACAO: Cartão Banrisul Alimentação */
    B_BANRISUL_ALIMENTACAO(185),
	/** B_BANRISUL_COMBUSTIVEL: Cartão Banrisul Combustível */
    B_BANRISUL_COMBUSTIVEL(186),
	/** B_TIM_ONLINE: Recarga TIM on-line */
    B_TIM_ONLINE(187),
	/** B_BNB_CLUBE: Cartão BNB Clube */
    B_BNB_CLUBE(188),
    /** B_NEUS_SENHA: Cartão Neus com senha */
    B_NEUS_SENHA(189),
    /** B_DIAMANTE: Cartão Diamante */
    B_DIAMANTE(190),
    /** B_MINASCRED: Cartão Minascred */
    B_MINASCRED(191),
    /** B_NUTRICASH: Cartão Nutricash */
    B_NUTRICASH(192),
    /** B_COMPROCARD_S: Cartão Comprocard com senha */
    B_COMPROCARD_S(193),
    /** B_ELO_DEBITO: Cartão Elo débito */
    B_ELO_DEBITO(194),
    /** B_ELO_CREDITO: Cartão Elo crédito */
    B_ELO_CREDITO(195),
    /** B_GOODCARD_SENHA: Cartão Goodcard com senha */
    B_GOODCARD_SENHA(196),
    /** B_LOJISTA_V0205: Cartão Loja V0205 */
    B_LOJISTA_V0205(197),
    /** B_BERGAMINI: Cartão Bergamini */
    B_BERGAMINI(198),
    /** B_USECRED: Cartão Usecred */
    B_USECRED(199),
    /** B_USECRED_SENHA: Cartão Usecred com senha */
    B_USECRED_SENHA(200),
    /** B_SOROCRED_CREDITO: Cartão Sorocred Credito */
    B_SOROCRED_CREDITO(201),
    /** B_SICREDI_CREDITO: Cartao Sicredi Credito */
	B_SICREDI_CREDITO(202),
    /** B_SICREDI_DEBITO: Cartão Sicredi Debito */
    B_SICREDI_DEBITO (203),
     /** B_BRASILCARDSENHA: Cartão Brasilcard com senha */
    B_BRASILCARDSENHA(204),
    /** B_G_CARD: Cartão G Card */
    B_G_CARD(205),
    /** B_G_CARD_SENHA: Cartão G Card com senha */
    B_G_CARD_SENHA(206),
    /** B_PLGETNETVISA: Cartão Getnet - Tipo PL (Visa) */
    B_PLGETNETVISA(207),
    /** B_DMCARD: Cartão DMCard */
	B_DMCARD(208),
    /** B_PLANVALE_SENHA: Cartão Planvale com senha */
    B_PLANVALE_SENHA(209),
    /** B_SISCRED: Cartão Siscred */
    B_SISCRED(210),
    /** B_SISCRED_SENHA: Cartão Siscred com senha */
    B_SISCRED_SENHA(211),
    
    /**B_DMCARD_SENHA: Cartão DMCard com senha */
    B_DMCARD_SENHA(212),
    
	/**B_SOFTNEX_CONV: Cartão Softnex convênio */
	B_SOFTNEX_CONV(213),
	
	/**B_SOFTNEX: Cartão Softnex */
	B_SOFTNEX(214),
	
	/**B_CLARO_OFF_LINE: Recarga Claro off-line. */
	B_CLARO_OFF_LINE (215),
	
	/**B_OI_FIXA: Oi Fixa. */
	B_OI_FIXA (216),
	
	/**B_OI_OFF: Recarga Oi off-line. */
	B_OI_OFF(217),
	
	/**B_VIVO_OFF_LINE:  Vivo Off-line.     */
	B_VIVO_OFF_LINE(218),
	
	/**B_TELESP_SUPER_15: Recarga Telesp Super 15. */
	B_TELESP_SUPER_15(219),
	
	/**Embratel Livre on-line. */
	B_EMBRATEL_LIVRE_ON_LINE(220),
	
	/**EPAY Celular. */
	B_EPAY(221),
	
	/**ALGORIX onLine**/
	B_ALGORIX(222),
	
	/**ALGORIX Senha**/
	B_ALGORIX_S(223),
	
	/**ORGCARD DEBITO**/
	B_ORGCARD_DEB(224),
	
	/**ORGCARD Crédito**/
	B_ORGCARD_CRED(225),
	
	/**ORGCARD DVCS**/
	B_ORGCARD_DVCS(226),
	
    /**
     * Codes are not contiguous. Skipped values such as 227, 231 or 270 belong to no constant, so
     * getBandeira maps them to B_DESCONHECIDA.
     */
    B_TICKET_CAR(228),
    
    /**B_PLGETNETMASTER: Getnet - Tipo PL (Master)**/
    B_PLGETNETMASTER(229),
    
    /** B_SAVS : Cartão SAVS.**/
    B_SAVS(230),

    /**B_BLACKHAWK**/    
    B_BLACKHAWK(232),
    
    /**B_POLICARD_SENHA: Cartão Policard com senha**/    
    B_POLICARD_SENHA(233),
    
    /**B_ITAU_MOBILE: Itaú Mobile.**/    
    B_ITAU_MOBILE(234),

    /**B_VEROCHEQUE_CREDITO: Cartão Verocheque crédito**/ 
    B_VEROCHEQUE_CREDITO(235),

    /**B_ELOVOUCHER**/ 
    B_ELOVOUCHER(236),

    /**B_REDECARD_VOUCHERFROTA**/
    B_REDECARD_VOUCHERFROTA(237),

    /**B_AGIPLAN: Cartão Agiplan**/
    B_AGIPLAN(238),
    
    /**B_CREDZ: Cartão Credz**/
	B_CREDZ(239),
	
	/**B_ESPLANADA: Cartão Esplanada**/
	B_ESPLANADA(240),
	
	
	/**B_GIVEX: Cartão Givex**/
	B_GIVEX(241),
	
	/**B_CREDITEM_SENHA: Cartão Creditem com Senha**/
	B_CREDITEM_SENHA(242),
	
	/**B_EPAY_SEGUROS: Epay seguros**/
	B_EPAY_SEGUROS(243),

	/**B_MURY_SENHA**/
	B_MURY_SENHA(244),

	/**B_ABRAPETITE: Cartão Abrapetite**/
	B_ABRAPETITE(245),

	/**B_CONSTRUCARD: Cartão Construcard**/
	B_CONSTRUCARD(246),

	/**B_BNDES**/
	B_BNDES(247),

	/**B_SODEXO_REFEICAO**/
	B_SODEXO_REFEICAO(248),

	/**B_HAPPYCARD: Cartão Happycard**/
	B_HAPPYCARD(249),
	
	/**B_TOPCARD_SENHA**/
    B_TOPCARD_SENHA(250),
	
	/**B_TOPCARD**/
	B_TOPCARD(251),
	
	/**B_ELAVON**/
	B_ELAVON(252),
	
	/**B_VR_ALIMENTACAO**/
	B_VR_ALIMENTACAO(253),
	
	/**B_VR_AUTO**/
	B_VR_AUTO(254),
	
	/**B_VR_CULTURA**/
	B_VR_CULTURA(255),
	
	/**B_VR_REFEICAO**/
	B_VR_REFEICAO(256),
	
	/**B_MULTIBENEFICIO**/
	B_MULTIBENEFICIO(257),
	
	/**B_MULTIALIMENTACAOBEN**/
	B_MULTIALIMENTACAOBEN(258),
	
	/**B_MULTICESTABASICA**/
	B_MULTICESTABASICA(259),
	
	/**B_CARTAOMAMAE**/
	B_CARTAOMAMAE(260),
	
	/**B_MULTICASH**/
	B_MULTICASH(261),
	
	/**B_CARTAOBRINQUEDO**/
	B_CARTAOBRINQUEDO(262),
	
	/**B_CARTAONATAL**/
	B_CARTAONATAL(263),
	
	/**B_MULTICHEQUEBEN**/
	B_MULTICHEQUEBEN(264),
	
	/**B_MULTIEMPRESARIAL**/
	B_MULTIEMPRESARIAL(265),
	
	/**B_MULTICOMBUSTIVEL**/
	B_MULTICOMBUSTIVEL(266),
	
	/**B_MULTICULTURA**/
	B_MULTICULTURA(267),
	
	/**B_MULTIFARMA**/
	B_MULTIFARMA(268),
	
	/**B_MULTIREFEICAO**/
	B_MULTIREFEICAO(269),
	
	/**
	 * From here on, many constants have no doc comment. The number in parentheses is the only
	 * identifier the API exchanges for them.
	 */
	B_SODEXO(271),
	
	B_ELO_REFEICAO(272),
	
	B_ELO_ALIMENTACAO(273),
	
	B_FORTBRASIL(274),
	
	B_AVISTA(275),
	
	B_PBMPADRAO(276),
	
	B_SOLUCARD_SENHA(277),

	/**
	 * Code 278 is also passed to B_BIGCARDDEB below. getBandeira(278) always returns B_ALELOAUTO,
	 * because it is declared first.
	 */
	B_ALELOAUTO(278),

	B_VALE_MAIS(279),

	/**
	 * Shares code 278 with B_ALELOAUTO. A lookup by code never returns this constant, although
	 * getCodigo() on it still yields 278.
	 */
	B_BIGCARDDEB(278),
	
	B_TRICARD(284),
	
	B_CALCARD(285),
	
	/**
	 * The jump from 285 to 290 leaves 286 to 289 unassigned. Those codes resolve to
	 * B_DESCONHECIDA.
	 */
	B_TICKET_ALIMENTACAO(290),
	
	B_ALELO_REFEICAO (291),
	
	B_ALELO_ALIMENTACAO (292),
	
	B_BAHAMAS_CREDITO(293),
	
	B_BAHAMAS_ALIMENTACAO(294),
	
	/**B_BANESCARD_DEBITO**/
	B_BANESCARD_DEBITO(295),
	
	
	B_ASCARD(296),
	
	B_FLEETCOR(297),
	
	B_MAXXCARD(298),
	
	B_METTACARD(299),
	
	/**B_VALECARD_DEB**/
	B_VALECARD_DEB(300),
	
	B_REDE_CRED(301),
	
	B_REDE_DEB(302),
	
	B_REDE_VOUCHER(303),
	
	/**B_HIPER_DEBITO**/
	B_HIPER_DEBITO(304),
	
	B_ALGORIX_VOUCHER(305),
	
	B_BANESECARD_DEB(306),
	
	B_MULTIPLUS(310),
	
	
    B_POLICARD_CREDITO(311), 
	
	B_POLICARD_DEBITO(312),
	
	B_POLICARD_ALIMENTACAO(313),
	
	B_POLICARD_REFEICAO(314),
	
	B_GOODCARD_CHIP_PLUS(317),
	B_GOODCARD_CHIP_FUEL(318),
	
	B_GETNET_CRED(319),
	B_GETNET_DEB(320),
	
	B_GETNET_VOUCHER(321),
    
    B_VALECARD_CULTURA(322),
    
    B_VALECARD_ALIMENTACAO(323),
    
    B_VALECARD_REFEICAO(324),
    
    B_VALECARD_COMBUSTIVEL(325),
    
    B_VALECARD_VOUCHER(326),
    
    B_ADIANTI_CREDITO(327),
    B_ADIANTI_DEBITO(328),
    B_ACENTO(329),
    B_GETCARD_DEBITO(330),
    B_GETCARD_VOUCHER(331),
    B_ECOFROTAS(332),
    B_ZAFFARI(333),
    
    B_GETCARD_CREDITO(334),
    B_CB_SANTANDER(335),
    B_ITSPAY_DEBITO(336),
    B_BIQ_VOUCHER(338),
    B_VEGAS_CARD_VOUCHER(339),
    B_REDECOMPRAS_CRED(340),
	B_CETELEM(341),
	B_TICKET_CULTURA(342),
	B_SOROCRED_DEBITO(343),
	B_CREDSYSTEM_PL(344),
	B_MAIS_CREDITO(345),
	B_VINDI(346),
	B_ITSPAY(347),
	B_BAHAMAS_REFEICAO(348),
	B_VEGAS_CARD_ALIM(349),
	B_VALE_REAL(350),
	B_BANESE_ALIMENTACAO(351),
	B_PERSONALCARD_VOUCHER(352),
	B_BNBCLUBE_CRED(353),
	/**
	 * The last codes jump from 353 to 450 and 458. Any value in between is unknown to this enum.
	 */
	B_BAHAMAS_ELO_CRED(450),
	B_CONNECT_CRED(458),
    
    /**
     * B_DESCONHECIDA: Bandeira retornada quando o código não é encontrado.
     */
	B_DESCONHECIDA(999),
	
	/**
	 * Keep B_DESCONHECIDA last among real codes and keep 999 unused by any other constant.
	 * Otherwise getBandeira could not tell a missing code from this fallback.
	 */
	;
    
    /**
     * Several constants share a value here: 14, 15, 62, 170 and 278. The code is therefore not a
     * unique key for the enum; ordinal() or name() are.
     */
    private final int codigo;
    
    /**
     * No range check is made, so any int is accepted. Alias constants pass the code of an already
     * built constant, for example B_SODEXO_ALIMENTACAO receives 14.
     */
    Bandeira(int codigo) {
    	this.codigo = codigo;
    }
    
	/**
	 * @return código adotado na API
	 */
	public int getCodigo() {
		// For aliases this returns the shared value. B_ALELO.getCodigo() is 62, the same as
		// B_VISAVALE.
		return codigo;
	}
	
	/**
	 * Maps an API code back to a constant by linear scan over values(). Each call copies the
	 * values array, so the cost grows with the list, at about 300 constants.
	 */
	public static Bandeira getBandeira(int code) {
		// Scan follows declaration order, so for a shared code the earlier constant wins.
		// getBandeira(15) gives B_BRASILCARD, never B_RVA.
		for(Bandeira b: Bandeira.values()) {
			if (b.getCodigo() == code)
				return b;
		}
		// Never returns null. Unknown, negative or zero-like codes not listed all fall back to
		// B_DESCONHECIDA, code 999.
		return B_DESCONHECIDA;
	}
}
